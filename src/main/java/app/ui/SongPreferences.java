/*
 * Persists playback state and favourites as Gson JSON in the private SharedPreferences file
 * STORAGE_VOLUME_BOOSTER. The audio list, current song, current index, shuffled list and
 * favourites list each have their own key. Each method that reads or writes a key reopens the file
 * into the preferences field, so only the constructor is needed first. Writes use apply, which
 * returns before the data reaches disk. Favourites are stored as one list that saveFavorites
 * rewrites in full; isFavorite, removeFavorite and areAllFavorites are built on that list.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import comm.vlmbost.volumebooster.model.SongModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SongPreferences {

    public SharedPreferences preferences;
    public Context context;

    public SongPreferences(Context context) {
        this.context = context;
    }

    public void saveAudioList(ArrayList<SongModel> list) {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("audioArrayList", json);
        editor.apply();
    }

    public ArrayList<SongModel> getAudioList() {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("audioArrayList", null);
        Type type = new TypeToken<ArrayList<SongModel>>() {
        }.getType();
        // When the key is missing this returns a new empty list rather than null.
        return json == null ? new ArrayList<>() : gson.fromJson(json, type);
    }

    public void saveCurrentSong(SongModel songModel) {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(songModel);
        editor.putString("current", json);
        editor.apply();
    }

    public SongModel getCurrentSong() {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("current", null);
        Type type = new TypeToken<SongModel>() {
        }.getType();
        // Returns null when no current song has been saved.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void saveAudioIndex(int i) {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("audioIndex", i);
        editor.apply();
    }

    public int getAudioIndex() {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        // Defaults to 0, the first position, when no index has been saved.
        return preferences.getInt("audioIndex", 0);
    }

    public void saveShuffledList(ArrayList<SongModel> list) {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // The key is spelled suffledList here and in getShuffledList, and both must match or the
        // saved list is not found.
        editor.putString("suffledList", json);
        editor.apply();
    }

    public ArrayList<SongModel> getShuffledList() {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("suffledList", null);
        Type type = new TypeToken<ArrayList<SongModel>>() {
        }.getType();
        return json == null ? new ArrayList<>() : gson.fromJson(json, type);
    }

    public ArrayList<SongModel> getFavorites() {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("favArrayList", null);
        Type type = new TypeToken<ArrayList<SongModel>>() {
        }.getType();
        ArrayList<SongModel> hmFavoritesHolders = json == null ? new ArrayList<>() : gson.fromJson(json, type);
        // If any stored entry is null, the whole list is discarded: for example [a, null, b] gives
        // an empty list.
        for (int i = 0; i < hmFavoritesHolders.size(); i++) {
            if (hmFavoritesHolders.get(i) == null) {
                return new ArrayList<>();
            }
        }
        return hmFavoritesHolders;
    }

    /**
     * This parses the stored JSON directly instead of going through getFavorites, so null entries
     * are not filtered out. It returns false when nothing is stored or the parse yields null.
     */
    public boolean isFavorite(SongModel song) {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("favArrayList", null);
        Type type = new TypeToken<ArrayList<SongModel>>() {
        }.getType();
        if (json == null) {
            Log.e("fav", "1");
        } else {
            ArrayList<SongModel> hmfavList = gson.fromJson(json, type);
            if (hmfavList != null) {
                // SongModel.equals compares the path, as removeFavorite does.
                return hmfavList.contains(song);
            } else {
                Log.e("fav", "3");
            }
        }
        return false;

    }

    /**
     * Keeps every entry whose path differs from the song's path, so all entries with that path go,
     * then saves the rebuilt list in full.
     */
    public void removeFavorite(SongModel song) {

        ArrayList<SongModel> arrayList = getFavorites();
        ArrayList<SongModel> songModels = new ArrayList<>();
        Log.e("songsSIze", arrayList.size() + "");

        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).getPath().equals(song.getPath())) {
                songModels.add(arrayList.get(i));
            } else {
                Log.e("here123", "hey");
            }
        }
        saveFavorites(songModels);
    }

    /**
     * Replaces the whole stored favourites list, so callers must pass the complete list, not just
     * a change.
     */
    public final void saveFavorites(ArrayList<SongModel> array) {
        preferences = context.getSharedPreferences("STORAGE_VOLUME_BOOSTER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(array);
        editor.putString("favArrayList", json);
        editor.apply();
    }

    /**
     * Returns false at the first song that is not a favourite; an empty list returns true. Each
     * check re-reads and re-parses the stored JSON, so cost grows with list size times favourites
     * size.
     */
    public boolean areAllFavorites(ArrayList<SongModel> arrayList) {
        boolean isFav = true;
        for (int i = 0; i < arrayList.size(); i++) {
            SongModel currentItem = arrayList.get(i);
            isFav = isFavorite(currentItem);
            if (!isFav) {
                return false;

            }

        }
        return isFav;
    }
}
