/*
 * Loads the device's albums off the main thread and shows them in a three-column grid, switching
 * to an empty view when there are none. The query fills the shared albums list and builds the
 * adapter on completion. Both survive view recreation, so a later onViewCreated reattaches the
 * cached adapter instead of querying again. The host must implement PlayerListener, which onAttach
 * checks before the views from onCreateView are used in onViewCreated.
 */
package app.library.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.PlayerListener;
import app.listener.SimpleCallback;
import app.ui.adapter.AlbumAdapter;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.AlbumModel;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment {
    public RecyclerView recyclerView;
    public View emptyView;

    public Context context;
    /**
     * Filled by AlbumLoadTask in the background and handed to the adapter; it outlives the view,
     * so its contents decide visibility when the adapter is reused.
     */
    public ArrayList<AlbumModel> albums = new ArrayList<>();
    /**
     * Stays null until the first load finishes; onViewCreated uses that null to choose between
     * loading and reattaching.
     */
    public AlbumAdapter adapter;
    public PlayerListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("onViewCreated", "discover");
        context = getContext();
        // recyclerView was bound in onCreateView, which runs before this callback, so it is
        // non-null here.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        if (adapter == null)
            new AlbumLoadTask().execute();
        else {
            recyclerView.setAdapter(adapter);
            // The previous view was destroyed, so the adapter is pointed at the RecyclerView of
            // the new view.
            adapter.anchorView = recyclerView;
            if (albums.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without PlayerListener fails at attach time with a RuntimeException rather than
        // later when the listener is used.
        if (context instanceof PlayerListener)
            listener = (PlayerListener) context;
        else throw new RuntimeException("Attach OnSingleSongClicked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.not_found);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        return view;
    }

    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Rows come back ordered by track title, and albums are added on first sight. So album
            // order follows each album's alphabetically first track: tracks "Alpha" (album B) and
            // "Beta" (album A) give B before A.
            final String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " ASC";
            String selection = null;
            String[] selectionArgs = null;

            // This queries the audio media table, which has one row per track, so the same album
            // repeats and is deduplicated below.
            final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            final String[] projection = new String[]{"album_id",
                    "album", "artist"};

            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection,
                    selection, selectionArgs, sortOrder);
            // Clearing first keeps a repeated load from appending to the previous results.
            if (!albums.isEmpty())
                albums.clear();
            Log.e("songsSize", albums.size() + "a");
            // An empty result makes moveToFirst return false, leaving albums empty so the empty
            // view is shown.
            if (cursor.moveToFirst()) {
                do {
                    String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                    String albumName = cursor.getString(cursor.getColumnIndex("album"));
                    String albumArtist = cursor.getString(cursor.getColumnIndex("artist"));

                    // Tracks with a null or empty album name are skipped.
                    if (!TextUtils.isEmpty(albumName)) {
                        AlbumModel album = new AlbumModel(albumName, albumId, albumArtist);
                        // Deduplication goes through AlbumModel's equals, so whether two tracks of
                        // one album collapse depends on how that method compares the fields.
                        if (!albums.contains(album))
                            albums.add(album);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after the query. The callback lets the adapter switch views
            // later: onStart shows the grid and onStop shows the empty view.
            adapter = new AlbumAdapter(context, albums, recyclerView, listener, new SimpleCallback() {
                @Override
                public void onStart() {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                @Override
                public void onStop() {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
            // Sets the initial visibility from the loaded result, before the adapter reports
            // anything.
            if (albums.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(adapter);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

}
