package app.listener;

import comm.vlmbost.volumebooster.model.SongModel;

/**
 * Receives song list changes: the start of a selection, a single insert or update, or a clear.
 */
public interface SongActionListener {
    void onSelectionStarted();

    void onSongInserted(SongModel song);

    void onSongUpdated(SongModel song);

    void onSongsCleared();
}
