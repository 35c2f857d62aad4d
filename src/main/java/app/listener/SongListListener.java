package app.listener;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Receives a whole list of songs to play (Play All) or to add to the queue.
 */
public interface SongListListener {
    void onPlayAll(ArrayList<SongModel> songs);

    void onAddAllToQueue(ArrayList<SongModel> songs);
}
