package app.songs.types;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Fixes ArrayList<SongModel> as the superclass type argument; the constructor ignores database.
 */
public class SongListTypeTokenC extends d.f.d.v.a<ArrayList<SongModel>> {

    public SongListTypeTokenC(PlaylistRepository database) {
    }
}
