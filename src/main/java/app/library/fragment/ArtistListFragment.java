/*
 * Lists the device's music artists. onViewCreated either starts ArtistLoadTask or reattaches the
 * adapter kept from an earlier view. The task reads the artist and album id of every MediaStore
 * audio track on a background thread and groups them into ArtistModel rows in artists. Back on the
 * main thread it builds ArtistAdapter over that list and chooses between the list and the empty
 * view. The task and the view callbacks share the artists list, the adapter and the current views,
 * and onAttach must have set listener before any view is created.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.PlayerListener;
import app.listener.SimpleCallback;
import app.ui.adapter.ArtistAdapter;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.ArtistModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The artists tab of the music library: one row per artist taken from MediaStore audio tracks.
 * A tap reaches the host through ArtistClickListener (PlayerListener.onArtistSelected). The list
 * and adapter live on the fragment, so a recreated view reuses loaded data instead of querying
 * again; MainFragment's search filters through adapter.
 */
public class ArtistListFragment extends Fragment {
    /**
     * Both views are looked up again in onCreateView each time the view is recreated, and the task
     * and the adapter callbacks use whichever views are current.
     */
    public RecyclerView recyclerView;
    public View emptyView;

    public Context context;
    public ArrayList<ArtistModel> artists = new ArrayList<>();
    public ArtistAdapter adapter;
    /**
     * Set in onAttach, called on every view creation and handed to the adapter, so it must be
     * non-null before onViewCreated.
     */
    public PlayerListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read again for each new view, because the load task uses it for its query and for
        // building the adapter.
        context = getContext();
        listener.onScreenShown(0, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only the first view creation queries; later ones reattach the existing adapter and
        // restore the empty or list state from artists.
        if (adapter == null)
            new ArtistLoadTask().execute();
        else {
            recyclerView.setAdapter(adapter);
            // The kept adapter still points at the destroyed recycler from the old view, so it is
            // pointed at the new one.
            adapter.anchorView = recyclerView;
            if (artists.isEmpty()) {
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
        // A host that does not implement PlayerListener fails here at attach time, before any view
        // exists.
        if (context instanceof PlayerListener)
            listener = (PlayerListener) context;
        else throw new RuntimeException("Attach OnSingleSongClicked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_track, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.not_found);
        return view;
    }

    /**
     * Groups the audio tracks by artist off the main thread (the tracks table answers on every
     * media provider, where the artists view may be missing), then builds the adapter on the main
     * thread in onPostExecute.
     */
    public class ArtistLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            final String sortOrder = MediaStore.Audio.Media.ARTIST + " ASC";
            final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            final String[] projection = new String[]{MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID};

            ContentResolver contentResolver = context.getContentResolver();
            // The query runs before artists is cleared, so a null cursor still leaves artists
            // empty, and onPostExecute then shows the empty view.
            Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);
            // Cleared before each load so a repeated run does not append a second copy of every
            // artist.
            if (!artists.isEmpty())
                artists.clear();
            if (cursor == null)
                return null;
            // Insertion order keeps the query's artist order. Per artist: its first track's album
            // id (for the picture), the distinct album ids and the track count.
            Map<String, String> firstAlbumIds = new LinkedHashMap<>();
            Map<String, HashSet<String>> albumIds = new LinkedHashMap<>();
            Map<String, Integer> songCounts = new LinkedHashMap<>();
            if (cursor.moveToFirst()) {
                do {
                    // The column index is looked up again on every row. Both columns are in the
                    // projection, so it is always found.
                    String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // Tracks with a null or empty artist name are left out, as albums without a
                    // name are on the albums tab.
                    if (TextUtils.isEmpty(artistName))
                        continue;
                    // The first row seen for an artist creates all three map entries, so the get
                    // calls below never return null for a name that has reached this point.
                    if (!firstAlbumIds.containsKey(artistName)) {
                        firstAlbumIds.put(artistName, albumId);
                        albumIds.put(artistName, new HashSet<>());
                        songCounts.put(artistName, 0);
                    }
                    // A null album id still counts the song but adds no album, so an artist can
                    // have songs and 0 albums.
                    if (albumId != null)
                        albumIds.get(artistName).add(albumId);
                    songCounts.put(artistName, songCounts.get(artistName) + 1);
                } while (cursor.moveToNext());
            }
            // Closed before the models are built, since only the three maps are read after this
            // point.
            cursor.close();
            // Example: the rows (A, 5), (A, 5), (A, 7) and (B, null) give A with picture album 5,
            // 2 albums and 3 songs, and B with picture album null, 0 albums and 1 song.
            for (Map.Entry<String, String> entry : firstAlbumIds.entrySet()) {
                String artistName = entry.getKey();
                artists.add(new ArtistModel(artistName, albumIds.get(artistName).size(), songCounts.get(artistName), entry.getValue()));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onStart shows the list and onStop shows the empty view, letting the adapter switch
            // between them after it is built.
            adapter = new ArtistAdapter(context, artists, recyclerView, listener, new SimpleCallback() {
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
            // The first state is chosen directly here, because the two callbacks run only when the
            // adapter calls them.
            if (artists.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            // The adapter is attached last, after the visibility is settled.
            recyclerView.setAdapter(adapter);
        }
    }

}
