/*
 * Relays multi-select events for a SongListFragment list. Each event first updates that fragment's
 * selectedSongs or inSelectionMode through the load task's fragment field, then forwards the same
 * call to the fragment's multiSelectCallbacks. Starting or clearing a selection ends with
 * invalidateOptionsMenu on the fragment's activity.
 */
package app.library.fragment;

import app.listener.SongActionListener;
import comm.vlmbost.volumebooster.model.SongModel;

public class SelectionForwarder implements SongActionListener  {

    public final SongListFragment.SongLoadTask songTask;

    public SelectionForwarder(SongListFragment.SongLoadTask songLoadTask) {
        songTask = songLoadTask;
    }

    @Override
    public void onSongSelected(SongModel song) {
        songTask.fragment.selectedSongs.add(song);
        songTask.fragment.multiSelectCallbacks.onSongSelected(song);
    }

    @Override
    public void onSongDeselected(SongModel song) {
        songTask.fragment.selectedSongs.remove(song);
        songTask.fragment.multiSelectCallbacks.onSongDeselected(song);
    }

    @Override
    public void onSelectionCleared() {
        // inSelectionMode is cleared before the list is emptied and before the host is told.
        songTask.fragment.inSelectionMode = false;
        songTask.fragment.selectedSongs.clear();
        songTask.fragment.multiSelectCallbacks.onSelectionCleared();
        songTask.fragment.activity.invalidateOptionsMenu();
    }

    @Override
    public void onSelectionStarted() {
        songTask.fragment.inSelectionMode = true;
        songTask.fragment.multiSelectCallbacks.onSelectionStarted();
        songTask.fragment.activity.invalidateOptionsMenu();
    }
}
