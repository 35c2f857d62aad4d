/*
 * Switches the artist song screen between list and empty state: onStart shows songRecycler and
 * hides notFoundView, and onStop does the reverse. It reaches the views through the SongLoadTask's
 * fragment field, so they must already be inflated.
 */
package app.library.fragment;

import android.view.View;

import app.listener.SimpleCallback;

public class ArtistVisibilityListener implements SimpleCallback {

    public final ArtistSongsFragment.SongLoadTask songTask;

    public ArtistVisibilityListener(ArtistSongsFragment.SongLoadTask songLoadTask) {
        songTask = songLoadTask;
    }

    @Override
    public void onStart() {
        songTask.fragment.songRecycler.setVisibility(View.VISIBLE);
        songTask.fragment.notFoundView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        songTask.fragment.songRecycler.setVisibility(View.GONE);
        songTask.fragment.notFoundView.setVisibility(View.VISIBLE);
    }
}
