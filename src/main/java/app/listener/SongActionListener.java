package app.listener;

import comm.vlmbost.volumebooster.model.SongModel;

/**
 * Receives a list's multi-select changes: its start, a song selected or deselected, and its end.
 */
public interface SongActionListener {
    void onSelectionStarted();

    void onSongSelected(SongModel song);

    void onSongDeselected(SongModel song);

    void onSelectionCleared();
}
