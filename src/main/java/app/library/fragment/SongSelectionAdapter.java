/*
 * Mirrors the song list's selection events into the filter fragment and forwards each one to the
 * host's SongActionListener. The fragment's state is updated before forwarding: selectionActive on
 * start and clear, and selectedSongs on each add, removal and clear. It reaches the fragment
 * through the scan task's fragment field.
 */
package app.library.fragment;

import app.listener.SongActionListener;
import comm.vlmbost.volumebooster.model.SongModel;

public class SongSelectionAdapter implements SongActionListener {
    public final SongFilterFragment.SongScanTask songTask;

    public SongSelectionAdapter(SongFilterFragment.SongScanTask songTask) {

        this.songTask = songTask;
    }

    @Override
    public void onSelectionStarted() {
        songTask.fragment.selectionActive = true;
        songTask.fragment.selectionListener.onSelectionStarted();

    }

    @Override
    public void onSongSelected(SongModel song) {
        songTask.fragment.selectedSongs.add(song);
        songTask.fragment.selectionListener.onSongSelected(song);
    }

    @Override
    public void onSelectionCleared() {
        songTask.fragment.selectionActive = false;
        songTask.fragment.selectedSongs.clear();
        songTask.fragment.selectionListener.onSelectionCleared();
    }

    @Override
    public void onSongDeselected(SongModel song) {
        songTask.fragment.selectedSongs.remove(song);
        songTask.fragment.selectionListener.onSongDeselected(song);
    }
}
