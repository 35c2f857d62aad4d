/*
 * Shows one list of songs, chosen by a mode, and plays or queues that list through the host. A
 * static factory stores the mode and its key in the arguments, and onCreate copies them into
 * fields. onViewCreated then either starts SongLoadTask or reattaches the adapter kept from an
 * earlier view. The task loads songs from MediaStore or from the playlist store on a background
 * thread, then on the main thread builds SongListAdapter over songs and sets the count and the
 * visibility. recordPlayed and removeFromPlaylist write their changes back through
 * PlaylistRepository.
 */
package app.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.listener.PlayerListener;
import app.listener.SimpleCallback;
import app.listener.SongActionListener;
import app.listener.SongListListener;
import app.songs.types.PlaylistRepository;
import app.ui.adapter.SongListAdapter;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.AlbumModel;
import comm.vlmbost.volumebooster.model.FolderModel;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * The songs of one album, one folder, one playlist, or the recently added or recently played
 * list, with a toolbar (back, search, Play All / Add to Queue) and a banner. Create it with the
 * static factories; the mode and its key travel in the arguments. The loaded list and adapter stay
 * on the instance, so a recreated view reuses them instead of loading again.
 */
public class SongListFragment extends Fragment {

    /**
     * Stored under the "mode" argument and read into mode in onCreate. SongLoadTask switches on it
     * to choose where the songs come from.
     */
    public static final int MODE_ALBUM = 0, MODE_FOLDER = 1, MODE_PLAYLIST = 2,
            MODE_RECENTLY_ADDED = 3, MODE_RECENTLY_PLAYED = 4;
    /** How many songs the recently added and recently played lists keep. */
    public static final int RECENT_LIMIT = 50;

    /**
     * These five fields are filled from the arguments in onCreate. Only the key that belongs to
     * the mode is set, and the others stay null.
     */
    public int mode;
    public String title;
    public String albumId;
    public String folderPath;
    public PlaylistModel playlist;

    public Context context;
    public Activity activity;
    public View rootView, notFoundView;
    public RecyclerView songRecycler;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public TextView titleView;
    public MaterialSearchView searchView;
    public View playAllButton;
    public TextView playAllText;
    public FrameLayout adContainer;
    public AdView adView;
    public SongListAdapter songAdapter;
    /**
     * Filled by SongLoadTask and passed to the adapter. Play All, Add to Queue and the empty check
     * all read this list.
     */
    public ArrayList<SongModel> songs = new ArrayList<>();
    public ArrayList<SongModel> selectedSongs = new ArrayList<>();
    public PlayerListener playerListener;
    public SongActionListener multiSelectCallbacks;
    public SongListListener albumOptionsListener;
    /**
     * While true, onCreateOptionsMenu hides the search and more items, and refreshAdapter clears
     * the adapter's selection.
     */
    public boolean inSelectionMode;

    /**
     * Like the other factories, this puts everything into arguments, so nothing is lost when the
     * framework recreates the fragment through its no-argument constructor.
     */
    public static SongListFragment forAlbum(AlbumModel album) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_ALBUM);
        bundle.putString("title", album.name);
        bundle.putString("albumId", album.albumId);
        return withArguments(bundle);
    }

    public static SongListFragment forFolder(FolderModel folder) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_FOLDER);
        bundle.putString("title", folder.getName());
        bundle.putString("folderPath", folder.getPath());
        return withArguments(bundle);
    }

    public static SongListFragment forPlaylist(PlaylistModel playlist) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_PLAYLIST);
        bundle.putString("title", playlist.name);
        bundle.putParcelable("playlist", playlist);
        return withArguments(bundle);
    }

    public static SongListFragment recentlyAdded() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_RECENTLY_ADDED);
        bundle.putString("title", "Recently Added");
        return withArguments(bundle);
    }

    public static SongListFragment recentlyPlayed() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_RECENTLY_PLAYED);
        bundle.putString("title", "Recently Played");
        return withArguments(bundle);
    }

    /**
     * Arguments are the only state the framework restores on recreation, so every factory goes
     * through this method.
     */
    private static SongListFragment withArguments(Bundle bundle) {
        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Records a played song for the recently played list: the first row of the playlist store,
     * the one PlaylistFragment never shows. The song moves to the front, an equal earlier entry
     * is dropped, and at most RECENT_LIMIT songs are kept.
     */
    public static void recordPlayed(Context context, SongModel song) {
        // Example: if the stored list is [X, Y, Z] and Y is played, the result is [Y, X, Z]. With
        // 50 stored songs and a new one played, the new song comes first, followed by the first 49
        // earlier ones that differ from it.
        PlaylistRepository repository = new PlaylistRepository(context);
        ArrayList<PlaylistModel> playlists = repository.getAllPlaylists();
        // The store is created with one row, so an empty result means there is nothing to record
        // into, and the call does nothing.
        if (playlists.isEmpty())
            return;
        PlaylistModel recent = playlists.get(0);
        ArrayList<SongModel> played = new ArrayList<>();
        played.add(song);
        if (recent.SongModels != null) {
            for (SongModel earlier : recent.SongModels) {
                // Checked before each add, so the loop stops once the list holds RECENT_LIMIT
                // songs, counting the new one.
                if (played.size() >= RECENT_LIMIT)
                    break;
                // Entries are compared by path, not by object, so a reloaded copy of the same file
                // still replaces its older entry. Null entries are dropped.
                if (earlier != null && !earlier.getPath().equals(song.getPath()))
                    played.add(earlier);
            }
        }
        recent.SongModels = played;
        // The count column is stored as given, so it is kept equal to the list size here.
        recent.no_of_songs = played.size();
        // The row's path and album id follow its newest song, just as removeFromPlaylist takes
        // them from the first song.
        recent.path = song.getPath();
        recent.albumId = song.getAlbumId();
        repository.updatePlaylist(recent);
    }

    /**
     * Removes the shown row at position from the playlist this fragment shows and saves the
     * playlist. The host calls it for the row menu's "Remove from Playlist"
     * (PlayerListener.onRemoveFromPlaylist(song, playlistId, position)).
     */
    public void removeFromPlaylist(int position) {
        // The bounds are checked against the rows on screen, which can be a filtered subset of
        // allSongs.
        if (mode != MODE_PLAYLIST || songAdapter == null || position < 0 || position >= songAdapter.songs.size())
            return;
        // The removal takes the index among the shown rows. The same object is then removed from
        // allSongs, so filtered and full lists stay in step.
        SongModel song = songAdapter.songs.remove(position);
        songAdapter.allSongs.remove(song);
        songAdapter.notifyItemRemoved(position);
        // Rebinds the rows after the removed one, so their bound positions shift down by one.
        songAdapter.notifyItemRangeChanged(position, songAdapter.songs.size() - position);
        // The full list, not the filtered rows, is saved, so a search in progress does not drop
        // the hidden songs from the playlist.
        playlist.SongModels = new ArrayList<>(songAdapter.allSongs);
        playlist.no_of_songs = playlist.SongModels.size();
        // When the playlist becomes empty, path and album id keep their earlier values.
        if (!playlist.SongModels.isEmpty()) {
            playlist.path = playlist.SongModels.get(0).getPath();
            playlist.albumId = playlist.SongModels.get(0).getAlbumId();
        }
        new PlaylistRepository(context).updatePlaylist(playlist);
        showCount();
        // The empty view is shown only when no songs remain, and the list is not shown again here.
        if (songs.isEmpty()) {
            songRecycler.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the adapter's selection while multi-select is active.
     */
    public void refreshAdapter() {
        // Does nothing before the adapter exists or when selection mode is off.
        if (songAdapter != null && inSelectionMode) {
            songAdapter.clearSelection();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 (MODE_ALBUM) when the key is missing, and missing strings or the
            // playlist come back null.
            mode = arguments.getInt("mode");
            title = arguments.getString("title");
            albumId = arguments.getString("albumId");
            folderPath = arguments.getString("folderPath");
            playlist = arguments.getParcelable("playlist");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement all three listener interfaces. The first one missing throws at
        // attach time.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Every view lookup below depends on this layout holding these ids, and a missing one
        // fails later with a null view.
        rootView = inflater.inflate(R.layout.fragment_song_list, container, false);

        titleView = rootView.findViewById(R.id.title);
        songRecycler = rootView.findViewById(R.id.recyclerView);
        toolbar = rootView.findViewById(R.id.toolbar);
        searchView = rootView.findViewById(R.id.searchView);
        notFoundView = rootView.findViewById(R.id.not_found);
        progressBar = rootView.findViewById(R.id.progressbar);
        playAllButton = rootView.findViewById(R.id.track_playAll);
        playAllText = rootView.findViewById(R.id.playAllText);

        adContainer = rootView.findViewById(R.id.ad_view_container);
        // Posted, so it runs on a later pass of the UI thread rather than during inflation.
        adContainer.post(new SecondBannerAdLoader(this));

        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Both are read again for each new view, because the load task, the popup and the toasts
        // use them.
        context = getContext();
        activity = getActivity();

        // Called on every view creation, including views that reuse a kept adapter.
        playerListener.onScreenShown(0, true);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Text typed before the adapter exists is ignored, since there is nothing to
                // filter yet.
                if (songAdapter != null) {
                    songAdapter.filterSongs(query);
                }

                // After a submit, focus leaves the search field.
                searchView.clearFocus();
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

        titleView.setText(title);

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);

        // A tap does nothing while the list is empty.
        playAllButton.setOnClickListener((View v) -> {
            if (!songs.isEmpty()) {
                albumOptionsListener.onPlayAll(songs);
            }
        });

        // A new manager is needed for each new RecyclerView, because a manager cannot be shared
        // between two recyclers.
        songRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Only the first view creation loads. Later ones reuse songs and the adapter without
        // querying again.
        if (songAdapter == null) {

            new SongListFragment.SongLoadTask().execute();

        } else {

            songRecycler.setAdapter(songAdapter);
            // The old view was destroyed, so the adapter is pointed at the new recycler.
            songAdapter.anchorView = songRecycler;
            // The count and the visibility are restored from the kept list, because the new views
            // start in their layout defaults.
            showCount();
            showListOrNotFound();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search, menu);

        // Picked by position, as in ArtistSongsFragment: the first item searches, the second
        // opens the Play All / Add to Queue popup. Both hide while songs are being selected.
        MenuItem searchItem = menu.getItem(0);
        MenuItem moreItem = menu.getItem(1);

        searchItem.setIcon(R.drawable.ic_search);
        moreItem.setIcon(R.drawable.ic_more);

        // Hands the search item to the search view, which opens when the item is tapped.
        searchView.setMenuItem(searchItem);
        searchItem.setVisible(!inSelectionMode);
        moreItem.setVisible(!inSelectionMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reached through the up arrow enabled in onViewCreated.
        if (item.getItemId() == android.R.id.home) {

            activity.onBackPressed();

        } else if (item.getItemId() == R.id.action_search) {

            // The popup is anchored on the toolbar view that carries the action_search id.
            PopupMenu popup = new PopupMenu(context, rootView.findViewById(R.id.action_search));
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.add_to_Queue:
                            if (!songs.isEmpty()) {
                                albumOptionsListener.onAddAllToQueue(songs);
                            } else {
                                Toast.makeText(context, "No songs found!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.play_all:
                            if (!songs.isEmpty()) {
                                albumOptionsListener.onPlayAll(songs);
                            } else {
                                Toast.makeText(context, "No songs found!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    return false;
                }
            });
            // The popup menu must hold at least five items, or the getItem calls below throw.
            popup.getMenuInflater().inflate(R.menu.playlist_songs_options, popup.getMenu());
            Menu menu = popup.getMenu();
            // Positions 2 to 4 are hidden, as in ArtistSongsFragment: only Add to Queue and
            // Play All stay.
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(4).setVisible(false);
            popup.show();
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    /** "Play All (n)" over the whole list, filtered rows included. */
    /** The list when there are songs, else the not-found view. */
    public void showListOrNotFound() {
        // Both visibilities come from the same emptiness test, so exactly one of the two views is
        // shown.
        songRecycler.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
        notFoundView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showCount() {
        // Once the adapter exists, the count comes from its full list, so filtering does not
        // change the number. Before that, songs is counted.
        playAllText.setText("Play All (" + (songAdapter != null ? songAdapter.allSongs.size() : songs.size()) + ")");
    }

    /**
     * A null or non-numeric value gives 0, so one bad size or date column never stops a load. For
     * example, "1024" gives 1024 and "abc" gives 0.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Loads the songs of the fragment's mode off the main thread and builds the adapter back on
     * it. The listeners it creates reach the fragment through its fragment field.
     */
    public class SongLoadTask extends AsyncTask<Void, Void, Void> {

        // Lets the adapter callbacks reach the owning fragment.
        final SongListFragment fragment = SongListFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work, and onPostExecute hides the bar
            // again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Starts empty, so a mode with no case loads nothing and the not-found view is shown.
            ArrayList<SongModel> loaded = new ArrayList<>();

            switch (mode) {
                case MODE_ALBUM:
                    // The album id is passed as a bound argument, and the songs are sorted by
                    // title.
                    loaded = querySongs(MediaStore.Audio.Media.ALBUM_ID + " = ? ", new String[]{albumId},
                            MediaStore.Audio.Media.TITLE + " ASC");
                    break;
                case MODE_FOLDER:
                    // The folder list's count query: files in the folder and in its subfolders.
                    loaded = querySongs(MediaStore.Audio.Media.DATA + " like ? ", new String[]{folderPath + "/%"},
                            MediaStore.Audio.Media.TITLE + " ASC");
                    break;
                case MODE_PLAYLIST:
                    // Playlist songs are the stored copies and are not checked against MediaStore.
                    if (playlist != null && playlist.SongModels != null)
                        loaded.addAll(playlist.SongModels);
                    break;
                case MODE_RECENTLY_ADDED:
                    // Every audio row is read, newest first, and then trimmed. For example, 120
                    // rows lose the last 70, which leaves the 50 newest.
                    loaded = querySongs(null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                    while (loaded.size() > RECENT_LIMIT)
                        loaded.remove(loaded.size() - 1);
                    break;
                case MODE_RECENTLY_PLAYED:
                    // The first row of the playlist store, the one PlaylistFragment never shows.
                    ArrayList<PlaylistModel> playlists = new PlaylistRepository(context).getAllPlaylists();
                    // An empty store or a null song list leaves the list empty.
                    if (!playlists.isEmpty() && playlists.get(0).SongModels != null)
                        loaded.addAll(playlists.get(0).SongModels);
                    break;
            }

            // Clears the results of an earlier run so that rows are not doubled.
            songs.clear();
            for (SongModel song : loaded) {
                // Null entries from stored lists are skipped. Selection is reset, so a stored or
                // reused song never starts out selected.
                if (song != null) {
                    song.setSelected(false);
                    songs.add(song);
                }
            }
            return null;
        }

        /** Audio rows matching the selection. */
        private ArrayList<SongModel> querySongs(String where, String[] whereArgs, String sortOrder) {
            ArrayList<SongModel> result = new ArrayList<>();
            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projections = {
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DATE_MODIFIED,
            };

            // A null cursor gives an empty list rather than an error.
            Cursor cursor = context.getContentResolver().query(songUri, projections, where, whereArgs, sortOrder);
            if (cursor == null)
                return result;

            if (cursor.moveToFirst()) {
                do {
                    String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String songDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String songDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String songAlbumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String songAlbumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String songYear = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
                    String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String songSize = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    String date = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));

                    // The album name is passed before the album id, which is a different order
                    // from the projection. Size and date go through parseLong.
                    result.add(new SongModel(songTitle, songData, songDisplayName, songDuration, songAlbumName, songAlbumId, songYear, songArtist, parseLong(songSize), parseLong(date), false));

                } while (cursor.moveToNext());
            }
            // Closed once every row has been copied into SongModel objects.
            cursor.close();
            return result;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Hidden first, so the bar never stays visible whichever branch follows.
            progressBar.setVisibility(View.GONE);

            // The adapter calls onStart when it has rows to show and onStop when it has none,
            // switching between the list and the not-found view.
            SimpleCallback visibilityListener = new SimpleCallback() {
                @Override
                public void onStart() {
                    songRecycler.setVisibility(View.VISIBLE);
                    notFoundView.setVisibility(View.GONE);
                }

                @Override
                public void onStop() {
                    songRecycler.setVisibility(View.GONE);
                    notFoundView.setVisibility(View.VISIBLE);
                }
            };
            // A playlist gets its id, so the row menu offers "Remove from Playlist".
            if (mode == MODE_PLAYLIST && playlist != null) {
                // The argument is the task itself, and SelectionForwarder reaches the fragment
                // through the task's fragment field.
                songAdapter = new SongListAdapter(context, songs, songRecycler, playerListener, visibilityListener, new SelectionForwarder(this), playlist.id);
            } else {
                songAdapter = new SongListAdapter(context, songs, songRecycler, playerListener, visibilityListener, new SelectionForwarder(this));
            }

            // Runs after the adapter exists, so the count is taken from the adapter's full list.
            showCount();

            showListOrNotFound();

            // The adapter is attached last, after the count and the visibility are set.
            songRecycler.setAdapter(songAdapter);
        }
    }
}
