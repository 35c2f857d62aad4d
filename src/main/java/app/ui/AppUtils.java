/*
 * Static helpers for the library screens; none of them keeps state. contentUriOf turns a file path
 * into a MediaStore audio content Uri by finding the row whose DATA column equals that path, and
 * shareSongs uses it to hand songs to the system chooser. formatDuration turns player milliseconds
 * into clock text. queryAlbums returns a cursor that the caller must close. albumArtUri is the
 * base that callers append an album id to.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Small helpers shared by the library screens: hiding the soft keyboard, the album art base Uri,
 * the album query, duration text and sharing songs.
 */
public class AppUtils {

    /** Base of MediaStore's album art; append an album id with ContentUris.withAppendedId. */
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /** Hides the soft keyboard shown for the window that view belongs to. */
    public static void hideKeyboard(Context context, View view) {
        // Either null makes this a no-op, so callers may pass a view that is already gone.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup may yield null, and hiding is then skipped instead of failing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The albums whose artist is like name, from MediaStore's album table, ordered by album name.
     * The cursor holds the columns _id, album and artist.
     */
    public static Cursor queryAlbums(Context context, String name) {
        // The cursor's columns follow this array, so callers read _id at 0, album at 1 and artist
        // at 2.
        String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST};
        // The name is a bound LIKE argument, so % and _ in it act as wildcards; without them the
        // whole artist name must match. The caller owns the returned cursor, which may be null.
        return context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Albums.ARTIST + " like ? ", new String[]{name}, MediaStore.Audio.Albums.ALBUM + " ASC");
    }

    /** Milliseconds as m:ss, or h:mm:ss from one hour on; e.g. 185000 gives 3:05. */
    public static String formatDuration(long ms) {
        // Integer division drops the part below a second, so 59999 ms shows as 0:59.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        // Minutes come from what is left of the hour: 3723000 ms is 3723 s, giving 1 h, 2 min and
        // 3 s, shown as 1:02:03.
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Below an hour the minutes are not padded: 65000 gives 1:05.
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Offers the songs' audio files to other apps: one song with ACTION_SEND, more with
     * ACTION_SEND_MULTIPLE. Each file goes as its MediaStore content Uri; a file MediaStore does
     * not know is left out, and nothing is sent when none is left.
     */
    public static void shareSongs(Context context, ArrayList<SongModel> songs) {
        if (context == null || songs == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (SongModel song : songs) {
            // Each song costs one MediaStore query; a null path or a file MediaStore does not know
            // yields null and is dropped here.
            Uri uri = contentUriOf(context, song.getPath());
            if (uri != null) {
                uris.add(uri);
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        // ACTION_SEND reads EXTRA_STREAM as a single Uri, while ACTION_SEND_MULTIPLE expects a
        // list, so the extra's form follows the count.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*");
        // Lets the app the user picks read these content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share");
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** The MediaStore audio Uri of the file at path, or null when MediaStore has no such file. */
    public static Uri contentUriOf(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Matches the stored file path exactly and fetches only the _id column.
        Cursor cursor = context.getContentResolver().query(base, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + " = ? ", new String[]{path}, null);
        // A provider may return a null cursor, and that is treated as no match.
        if (cursor == null) {
            return null;
        }
        try {
            // When several rows share the path, the first one returned wins.
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(base, cursor.getLong(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
