/*
 * Switches CreatePlaylistFragment between its song list and its not-found view, reaching the
 * fragment through the LoadSongsTask it was built with: onStart shows the list and hides
 * not-found, and onStop does the reverse.
 */
package app.library.fragment;

import android.view.View;

import app.listener.SimpleCallback;

public class ListVisibilityListener implements SimpleCallback {
    public final CreatePlaylistFragment.LoadSongsTask loadTask;

    public ListVisibilityListener(CreatePlaylistFragment.LoadSongsTask loadSongsTask) {
        this.loadTask = loadSongsTask;
    }

    @Override
    public void onStart() {
        loadTask.fragment.recyclerView.setVisibility(View.VISIBLE);
        loadTask.fragment.notFoundView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        loadTask.fragment.recyclerView.setVisibility(View.GONE);
        loadTask.fragment.notFoundView.setVisibility(View.VISIBLE);
    }
}
