/*
 * Stand-in for the device's media store (the host's part, not the app's): a ContentProvider for the
 * "media" authority over an in-memory SQLite table filled from the small sample library below.
 * Robolectric's own fake media provider refuses the file paths (_data) and has no album or artist
 * views, which the app's queries need. Tests and the start example register it with
 * Robolectric.setupContentProvider(SampleMediaProvider.class, "media").
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Serves the sample songs from an in-memory table through the media, album and artist URIs of any
 * volume name, filtering by the trailing numeric id when there is one. All data is built in
 * onCreate, so the provider must be created before any query.
 */
public class SampleMediaProvider extends ContentProvider {

    /** title, folder, file, artist, album, year, duration ms, size bytes, date added (s). */
    public static final Object[][] SONGS = {
            {"Morning Light", "/storage/emulated/0/Music/Chill", "morning_light.mp3", "Ana Ray", "Sunrise", 2019, 185000, 4400000L, 1765000100L},
            {"Blue Hour", "/storage/emulated/0/Music/Chill", "blue_hour.mp3", "Ana Ray", "Sunrise", 2019, 242000, 5800000L, 1765000200L},
            {"City Rain", "/storage/emulated/0/Music/Chill", "city_rain.mp3", "Ana Ray", "Night Walks", 2021, 201000, 4900000L, 1765000300L},
            {"Drive", "/storage/emulated/0/Music/Rock", "drive.mp3", "The Volts", "Overdrive", 2018, 215000, 8600000L, 1765000400L},
            {"Amplifier", "/storage/emulated/0/Music/Rock", "amplifier.mp3", "The Volts", "Overdrive", 2018, 174000, 7000000L, 1765000500L},
            {"Echoes", "/storage/emulated/0/Download", "echoes.mp3", "Mira Sol", "Echoes", 2023, 298000, 11900000L, 1765000600L},
    };

    private static final int MEDIA = 1, ALBUMS = 2, ARTISTS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#", ARTISTS);
    }

    private SQLiteDatabase db;

    public static String pathOf(Object[] song) {
        return song[1] + "/" + song[2];
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _display_name TEXT,"
                + " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, year INTEGER, duration INTEGER,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, is_music INTEGER, mime_type TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, COUNT(*) AS numsongs,"
                + " MIN(year) AS minyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        java.util.List<Object> artists = new java.util.ArrayList<>(), albums = new java.util.ArrayList<>();
        for (Object[] song : SONGS) {
            if (!artists.contains(song[3])) artists.add(song[3]);
            if (!albums.contains(song[4])) albums.add(song[4]);
            ContentValues values = new ContentValues();
            values.put("title", (String) song[0]);
            values.put("_data", pathOf(song));
            values.put("_display_name", (String) song[2]);
            values.put("artist", (String) song[3]);
            values.put("artist_id", artists.indexOf(song[3]) + 1);
            values.put("album", (String) song[4]);
            values.put("album_id", albums.indexOf(song[4]) + 1);
            values.put("year", (Integer) song[5]);
            values.put("duration", (Integer) song[6]);
            values.put("_size", (Long) song[7]);
            values.put("date_added", (Long) song[8]);
            // date_modified always equals date_added in this stub, whereas the platform media
            // store takes it from the file's modification time.
            values.put("date_modified", (Long) song[8]);
            values.put("is_music", 1);
            values.put("mime_type", "audio/mpeg");
            db.insert("audio", null, values);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) return null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(match == MEDIA ? "audio" : match == ALBUMS ? "albums" : "artists");
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) builder.appendWhere("_id = " + Long.parseLong(id));
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == MEDIA ? "vnd.android.cursor.dir/audio" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes always throw in this stub, unlike the platform media store, which accepts
        // inserts, updates and deletes within its permission rules.
        throw new UnsupportedOperationException("read-only sample library");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only sample library");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only sample library");
    }
}
