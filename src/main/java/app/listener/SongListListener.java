package app.listener;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Receives whole batches of songs added to or removed from a list.
 */
public interface SongListListener {
    void onSongsAdded(ArrayList<SongModel> songs);

    void onSongsRemoved(ArrayList<SongModel> songs);
}
