package app.songs.types;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Fixes ArrayList<SongModel> as the superclass type argument; the constructor ignores database.
 */
public class SongListTypeTokenB extends d.f.d.v.a<ArrayList<SongModel>> {

    public SongListTypeTokenB(PlaylistRepository database) {
    }
}
