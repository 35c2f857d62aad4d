/*
 * Handed to the SongListAdapter that TrackLoadTask builds: onStart shows songRecycler and hides
 * notFoundView, and onStop does the reverse. Both first refresh the Play All label from the
 * fragment's current songs size, e.g. 7 songs give "Play All (7)".
 */
package app.library.fragment;

import android.view.View;

import app.listener.SimpleCallback;

public class TrackVisibilityListener implements SimpleCallback {

    public final TrackListFragment.TrackLoadTask trackTask;

    public TrackVisibilityListener(TrackListFragment.TrackLoadTask trackLoadTask) {
        trackTask = trackLoadTask;
    }

    @Override
    public void onStart() {
        trackTask.fragment.playAllText.setText("Play All (" + trackTask.fragment.songs.size() + ")");
        trackTask.fragment.songRecycler.setVisibility(View.VISIBLE);
        trackTask.fragment.notFoundView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        trackTask.fragment.playAllText.setText("Play All (" + trackTask.fragment.songs.size() + ")");
        trackTask.fragment.songRecycler.setVisibility(View.GONE);
        trackTask.fragment.notFoundView.setVisibility(View.VISIBLE);
    }

}
