package app.library.fragment;

import app.listener.SongActionListener;
import comm.vlmbost.volumebooster.model.SongModel;

/**
 * Copies adapter selection into selectedSongs and passes each event on to the host. Here
 * fragment.selecting is the selection-mode flag that refreshAdapter checks, and no menu is rebuilt.
 */
public class TrackSelectionForwarder implements SongActionListener {

    public final TrackListFragment.TrackLoadTask trackTask;

    public TrackSelectionForwarder(TrackListFragment.TrackLoadTask trackLoadTask) {
        trackTask = trackLoadTask;
    }

    @Override
    public void onSongSelected(SongModel song) {
        trackTask.fragment.selectedSongs.add(song);
        trackTask.fragment.multiSelectCallbacks.onSongSelected(song);

    }

    @Override
    public void onSongDeselected(SongModel song) {
        // Removes only the first equal entry.
        trackTask.fragment.selectedSongs.remove(song);
        trackTask.fragment.multiSelectCallbacks.onSongDeselected(song);

    }

    @Override
    public void onSelectionCleared() {
        trackTask.fragment.selecting = false;
        trackTask.fragment.selectedSongs.clear();
        trackTask.fragment.multiSelectCallbacks.onSelectionCleared();
    }

    @Override
    public void onSelectionStarted() {
        trackTask.fragment.selecting = true;
        trackTask.fragment.multiSelectCallbacks.onSelectionStarted();
    }
}
