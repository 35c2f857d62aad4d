/*
 * Shows the songs of one artist, plus an optional row of albums, on a screen with its own toolbar
 * and search box. onAttach requires the host to implement PlayerListener, SongActionListener and
 * SongListListener. On the first view, onViewCreated starts SongLoadTask, which queries MediaStore
 * off the main thread into songs and albums and then builds both adapters; later views reuse those
 * adapters. Selection and empty-state callbacks from the song adapter come back through
 * ArtistSelectionForwarder and ArtistVisibilityListener, which reach this fragment through the
 * task.
 */
package app.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.listener.PlayerListener;
import app.listener.SongActionListener;
import app.listener.SongListListener;
import app.ui.AppUtils;
import app.ui.adapter.AlbumAdapter;
import app.ui.adapter.SongListAdapter;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.AlbumModel;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

public class ArtistSongsFragment extends Fragment {

    /**
     * onViewCreated and SongLoadTask read artistName and albumFilter, so both must be set before
     * the view is created; artistName must not be null, because doInBackground calls equals on it.
     */
    public String artistName, albumFilter;
    public Context context;
    public Activity activity;
    public RecyclerView songRecycler;
    public View rootView, notFoundView;
    public ProgressBar progressBar;
    public SongListAdapter songAdapter;
    public AlbumAdapter albumAdapter;
    public FrameLayout adContainer;
    public AdView adView;
    /**
     * SongLoadTask refills songs and albums on its worker thread and hands them to the adapters in
     * onPostExecute; neither list object is reassigned here.
     */
    public ArrayList<SongModel> songs = new ArrayList<>();
    /**
     * ArtistSelectionForwarder keeps selectedSongs and multiSelectActive up to date as the adapter
     * reports selection changes.
     */
    public ArrayList<SongModel> selectedSongs = new ArrayList<>();
    public PlayerListener playerListener;
    public SongActionListener multiSelectCallbacks;
    public SongListListener albumOptionsListener;
    public boolean multiSelectActive;
    public Toolbar toolbar;
    public TextView titleView;
    public ArrayList<AlbumModel> albums = new ArrayList<>();
    public RecyclerView albumRecycler;
    public MaterialSearchView searchView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow, enabled in onViewCreated, arrives as android.R.id.home and acts
        // like the back button.
        if (item.getItemId() == android.R.id.home) {

            activity.onBackPressed();

        } else if (item.getItemId() == R.id.action_search) {

            // The popup is anchored to the action_search view found in rootView and is built again
            // on each tap.
            PopupMenu popup = new PopupMenu(context, rootView.findViewById(R.id.action_search));
            MenuInflater popupInflater = popup.getMenuInflater();
            final PopupMenu.OnMenuItemClickListener optionsClickListener = new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {

                        case R.id.add_to_Queue:

                            // Both actions pass the whole loaded songs list to the host's
                            // SongListListener, and show a toast instead when nothing was loaded.
                            if (!songs.isEmpty()) {
                                albumOptionsListener.onAddAllToQueue(songs);
                                return false;
                            } else {
                                Toast.makeText(context, "No songs found in playlist!", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.play_all:

                            if (!songs.isEmpty()) {
                                albumOptionsListener.onPlayAll(songs);
                                return false;
                            } else {
                                Toast.makeText(context, "No songs found in playlist!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    return false;
                }
            };
            popup.setOnMenuItemClickListener(optionsClickListener);
            popupInflater.inflate(R.menu.playlist_songs_options, popup.getMenu());
            Menu menu = popup.getMenu();
            // Items at positions 2 to 4 of playlist_songs_options are hidden, leaving the
            // remaining items visible.
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(4).setVisible(false);
            popup.show();

        }
        // false is returned for every item, including the ones handled above.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // All three interfaces are required; a host missing any of them fails here with a
        // RuntimeException, before any view exists.
        if (context instanceof PlayerListener) {
            playerListener = (PlayerListener) context;

        } else
            throw new RuntimeException("Attach OnSingleSongClicked");

        if (context instanceof SongActionListener) {
            multiSelectCallbacks = (SongActionListener) context;
        } else
            throw new RuntimeException("Attach MultiSelectCallbacks");

        if (context instanceof SongListListener) {
            albumOptionsListener = (SongListListener) context;
        } else
            throw new RuntimeException("Attach OnAlbumOptionsClicked");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Relies on menu_search placing the search item first and the overflow item second;
        // searchView must already be set by onCreateView, because setMenuItem links the
        // MaterialSearchView to that item.
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.getItem(0);
        MenuItem moreItem = menu.getItem(1);

        searchItem.setIcon(R.drawable.ic_search);
        moreItem.setIcon(R.drawable.ic_more);

        searchView.setMenuItem(searchItem);
        searchItem.setVisible(true);
        moreItem.setVisible(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_artist_song_list, container, false);

        titleView = rootView.findViewById(R.id.title);
        songRecycler = rootView.findViewById(R.id.recyclerView);
        toolbar = rootView.findViewById(R.id.toolbar);
        searchView = rootView.findViewById(R.id.searchView);
        notFoundView = rootView.findViewById(R.id.not_found);
        progressBar = rootView.findViewById(R.id.progressbar);
        albumRecycler = rootView.findViewById(R.id.albumRecycler);

        adContainer = rootView.findViewById(R.id.ad_view_container);
        // post queues AdBannerRunnableA on the UI thread's message queue, so it runs after
        // onCreateView has returned rather than during inflation.
        adContainer.post(new AdBannerRunnableA(this));

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // context and activity are captured here rather than in onAttach; SongLoadTask and the
        // forwarders read them, so they are valid only once the view exists.
        context = getContext();
        activity = getActivity();

        // playerListener is assigned in onAttach, which runs before this, so it is not null
        // here.
        playerListener.onScreenShown(0, true);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // songAdapter stays null until the first SongLoadTask finishes, so a search typed
                // before then is ignored.
                if (songAdapter != null) {
                    songAdapter.filterSongs(query);
                }

                searchView.clearFocus();
                // Returning true marks the submit as handled; text changes return false.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (songAdapter != null) {
                    songAdapter.filterSongs(newText);
                }
                return false;
            }
        });

        titleView.setText(artistName);

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        // The cast requires the host to be an AppCompatActivity; after setSupportActionBar, the
        // returned action bar is this fragment's toolbar, which shows the back indicator and no
        // title.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);

        // songAdapter is null only before the first load. When the view is rebuilt on the same
        // fragment instance, the adapters from the earlier load are reattached to the new
        // recyclers without querying again.
        if (songAdapter == null) {

            new ArtistSongsFragment.SongLoadTask().execute();

        } else {

            songRecycler.setAdapter(songAdapter);
            albumRecycler.setAdapter(albumAdapter);
        }
    }

    /**
     * Loads the artist's songs and, when albumFilter is set, the matching albums. onPreExecute and
     * onPostExecute run on the main thread and touch views, while doInBackground only fills songs
     * and albums.
     */
    public class SongLoadTask extends AsyncTask<Void, Void, Void> {

        // Lets the adapter callbacks reach the owning fragment.
        final ArtistSongsFragment fragment = ArtistSongsFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projections = {MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.ARTIST_ID,};

            String where = null;

            String[] whereval = null;

            // When artistName is exactly "No Name", no selection is applied and every audio row is
            // loaded; otherwise ARTIST is matched with LIKE against artistName, which is bound as
            // an argument rather than placed into the SQL text.
            if (!artistName.equals("No Name")) {
                where = MediaStore.Audio.Media.ARTIST + " like ? ";
                whereval = new String[]{artistName};
            }

            // Rows come back ordered by title, so songs is already sorted by title when the
            // adapter receives it.
            Cursor cursor = context.getContentResolver().query(songUri, projections, where, whereval, MediaStore.Audio.Media.TITLE + " ASC"
            );
            // Both lists are emptied before refilling, so a second run does not append duplicates.
            if (!songs.isEmpty())
                songs.clear();
            albums.clear();

            if (cursor.moveToFirst()) {
                do {

                    String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

                    String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    String songDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                    String songDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

                    String songAlbumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    String songAlbumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                    String songYear = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));

                    String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                    String songSize = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));

                    // SIZE is read as text and parsed to a long, e.g. "3145728" becomes 3145728L.
                    SongModel song = new SongModel(songTitle, songData, songDisplayName, songDuration, songAlbumName, songAlbumId, songYear, songArtist, Long.parseLong(songSize));

                    songs.add(song);

                } while (cursor.moveToNext());
            }
            cursor.close();

            // The album query runs only for a non-empty albumFilter. Any exception is swallowed,
            // which leaves albums holding whatever rows were added before the failure, and
            // try-with-resources closes the cursor either way.
            if (albumFilter != null && !TextUtils.isEmpty(albumFilter)) {
                try (Cursor albumCursor = AppUtils.queryAlbums(context, albumFilter)) {

                    if (albumCursor.moveToFirst()) {
                        do {

                            String title = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));

                            String albumId = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums._ID));

                            String artist = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));

                            albums.add(new AlbumModel(title, albumId, artist));

                        } while (albumCursor.moveToNext());
                    }
                } catch (Exception e) {

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            // A new adapter is built on each load; both callback objects hold this task and use
            // its fragment field to update selection state and the empty view.
            songAdapter = new SongListAdapter(context, songs, songRecycler, playerListener, new ArtistVisibilityListener(this), new ArtistSelectionForwarder(this)
            );

            if (songs.isEmpty()) {
                songRecycler.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                songRecycler.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
            }

            songRecycler.setAdapter(songAdapter);

            // albumRecycler ends up hidden whenever albums is empty, which is always the case when
            // albumFilter is null or empty.
            albumAdapter = new AlbumAdapter(context, albums, 1, songRecycler, playerListener, new EmptyVisibilityListener(this));

            albumRecycler.setAdapter(albumAdapter);

            if (albums.isEmpty()) {

                albumRecycler.setVisibility(View.GONE);

            } else {

                albumRecycler.setVisibility(View.VISIBLE);

            }
        }
    }
}
