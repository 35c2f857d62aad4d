package app.listener;

import comm.vlmbost.volumebooster.model.SongModel;

/**
 * Receives song list changes: a whole-list change, a single insert or update, or a clear.
 */
public interface SongActionListener {
    void onSongListChanged();

    void onSongInserted(SongModel song);

    void onSongUpdated(SongModel song);

    void onSongsCleared();
}
