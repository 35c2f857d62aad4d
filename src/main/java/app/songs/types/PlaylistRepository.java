/*
 * A SQLiteOpenHelper keeps the playlist table. Every call opens the database through the helper,
 * and toValues maps a PlaylistModel to one row, with its song list serialised by Gson into a text
 * column. getAllPlaylists rebuilds a PlaylistModel for each row. updatePlaylist and delete address
 * rows by the model's id, while addPlaylist always gets a new id from the table.
 */
package app.songs.types;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * The playlists, one row each in an SQLite table; a playlist's songs are kept as Gson JSON text.
 * The database is made with one fixed first row, "Recently Played", that holds the songs played
 * lately. getAllPlaylists returns it first (rows come in id order), and PlaylistFragment drops
 * that first row, so it never shows among the user's playlists; whoever keeps the recently played
 * list reads it as getAllPlaylists().get(0) and saves it with updatePlaylist.
 */
public class PlaylistRepository extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "playlists.db";
    /**
     * Raising this runs onUpgrade, which drops the table. That loses every playlist and recreates
     * only the Recently Played row.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_PLAYLISTS = "playlists";
    /**
     * With AUTOINCREMENT, ids keep rising and are not reused after a delete.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_SONGS = "songs";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_ALBUM_ID = "albumId";
    public static final String RECENTLY_PLAYED = "Recently Played";

    public PlaylistRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_COUNT + " INTEGER, "
                + COLUMN_SONGS + " TEXT, "
                + COLUMN_PATH + " TEXT, "
                + COLUMN_ALBUM_ID + " TEXT)");
        // The fixed first row (id 1): the recently played songs, empty at first.
        db.insert(TABLE_PLAYLISTS, null, toValues(new PlaylistModel(-1, RECENTLY_PLAYED, 0, new ArrayList<>(), null, null),
                new Gson().toJson(new ArrayList<SongModel>(), new SongListTypeTokenB(this).getType())));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored playlist is discarded before onCreate builds the table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLISTS);
        onCreate(db);
    }

    /** Every row in id order, the fixed "Recently Played" row first. */
    public ArrayList<PlaylistModel> getAllPlaylists() {
        ArrayList<PlaylistModel> playlists = new ArrayList<>();
        Gson gson = new Gson();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by id ascending puts the Recently Played row, id 1, first.
        Cursor cursor = db.query(TABLE_PLAYLISTS, null, null, null, null, null, COLUMN_ID + " ASC");
        try {
            // A fresh cursor starts before the first row, so moveToNext visits every row, and none
            // on an empty table.
            while (cursor.moveToNext()) {
                String songsJson = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SONGS));
                // A null songs column becomes an empty list below, so callers never get null songs
                // from this method.
                ArrayList<SongModel> songs = songsJson == null ? null : gson.fromJson(songsJson, new SongListTypeTokenA(this).getType());
                playlists.add(new PlaylistModel(
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COUNT)),
                        songs == null ? new ArrayList<>() : songs,
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PATH)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALBUM_ID))));
            }
        } finally {
            // In the finally block, so the cursor is closed even if parsing a row throws.
            cursor.close();
        }
        return playlists;
    }

    /** Saves a new row; the playlist's own id is not used, the table gives the next one. */
    public void addPlaylist(PlaylistModel playlist) {
        String songsJson = new Gson().toJson(playlist.SongModels, new SongListTypeTokenB(this).getType());
        // The insert's return value is not read, so a failed insert goes unreported.
        getWritableDatabase().insert(TABLE_PLAYLISTS, null, toValues(playlist, songsJson));
    }

    /** Overwrites the row with the playlist's id with its name, count, songs, path and album id. */
    public void updatePlaylist(PlaylistModel playlist) {
        String songsJson = new Gson().toJson(playlist.SongModels, new SongListTypeTokenC(this).getType());
        // If no row has this id, nothing changes and nothing is reported.
        getWritableDatabase().update(TABLE_PLAYLISTS, toValues(playlist, songsJson), COLUMN_ID + " = ?",
                new String[]{String.valueOf(playlist.id)});
    }

    /** Removes the row with the playlist's id. */
    public void delete(PlaylistModel playlist) {
        getWritableDatabase().delete(TABLE_PLAYLISTS, COLUMN_ID + " = ?", new String[]{String.valueOf(playlist.id)});
    }

    /**
     * The id is left out, so an insert always gets a new id and an update never changes one.
     */
    public static ContentValues toValues(PlaylistModel playlist, String songsJson) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, playlist.name);
        // Stored as given, not counted from the songs, so callers set no_of_songs to match the
        // list before they save.
        values.put(COLUMN_COUNT, playlist.no_of_songs);
        values.put(COLUMN_SONGS, songsJson);
        values.put(COLUMN_PATH, playlist.path);
        values.put(COLUMN_ALBUM_ID, playlist.albumId);
        return values;
    }
}
