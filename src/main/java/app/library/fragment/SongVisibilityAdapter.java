/*
 * Switches the song filter screen between its result list and its not-found view, reaching the
 * views through the scan task's fragment field: onStart shows the list and onStop shows the
 * not-found view.
 */
package app.library.fragment;

import android.view.View;

import app.listener.SimpleCallback;

public class SongVisibilityAdapter implements SimpleCallback {
    public final SongFilterFragment.SongScanTask songTask;

    public SongVisibilityAdapter(SongFilterFragment.SongScanTask songTask) {

        this.songTask = songTask;
    }

    @Override
    public void onStart() {

        songTask.fragment.notFoundView.setVisibility(View.GONE);
        songTask.fragment.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        songTask.fragment.notFoundView.setVisibility(View.VISIBLE);
        songTask.fragment.recyclerView.setVisibility(View.GONE);
    }
}
