/*
 * Subclassing TypeToken records ArrayList<SongModel> as a generic type that Gson can read at
 * runtime.
 */
package app.songs.types;

import com.google.gson.reflect.TypeToken;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

public class SongListTypeTokenC extends TypeToken<ArrayList<SongModel>> {

    public SongListTypeTokenC(PlaylistRepository database) {
    }
}
