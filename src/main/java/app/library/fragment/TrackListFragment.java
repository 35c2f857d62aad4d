/*
 * Lists every audio file on the device, with a Play All button, a list/grid toggle and a sort
 * popup. onAttach requires the host to implement PlayerListener, SongActionListener and
 * SongListListener. On the first view, onViewCreated sets a linear layout and starts
 * TrackLoadTask, which reads MediaStore off the main thread into songs and then builds the
 * SongListAdapter; later views reuse that adapter and restore the saved layout. Adapter callbacks
 * come back through TrackSelectionForwarder and TrackVisibilityListener, which update selecting,
 * selectedSongs and the Play All count.
 */
package app.library.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.PlayerListener;
import app.listener.SongActionListener;
import app.listener.SongListListener;
import app.ui.adapter.SongListAdapter;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

public class TrackListFragment extends Fragment {

    public Context context;
    /**
     * TrackLoadTask fills songs and it is never reassigned here, so the adapter, the Play All
     * count and the play-all handler all see the same list object.
     */
    public ArrayList<SongModel> songs = new ArrayList<>();
    public RecyclerView songRecycler;
    public ArrayList<SongModel> selectedSongs = new ArrayList<>();
    public SongListAdapter songAdapter;
    public View rootView, notFoundView;
    public ProgressBar progressBar;
    public PlayerListener playerListener;
    public SongActionListener multiSelectCallbacks;
    public SongListListener albumOptionsListener;
    /**
     * TrackSelectionForwarder sets selecting to true while multi-select is on. showingList true
     * means the list layout is showing and the next tap switches to the grid.
     */
    public boolean selecting = false, showingList = true;
    public View playAllButton;
    public ImageView transformButton, sortButton;
    public TextView playAllText;
    public PopupMenu sortMenu;
    /**
     * sortOrder holds the last sort code chosen (0 to 5) and starts at 0; onViewCreated also uses
     * it as the position of the menu item to highlight.
     */
    public int sortOrder;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        context = getContext();

        // These views are assigned in onCreateView, which runs before this method, so the
        // listeners below can be attached to them.
        playAllButton.setVisibility(View.VISIBLE);

        Log.e("onViewCreated", "discover");
        playAllButton.setOnClickListener((View v) -> {
                    // With no songs loaded the tap does nothing; otherwise the whole songs list
                    // goes to the host's onPlayAll.
                    if (!songs.isEmpty()) {
                        albumOptionsListener.onPlayAll(songs);
                    }
                }
        );

        transformButton.setOnClickListener((View v) -> {

            // Switches between a three-column grid (adapter viewType 1) and a single-column list
            // (viewType 0). notifyDataSetChanged makes every row rebind with the new item layout,
            // and showingList records the layout now showing so that a rebuilt view can restore
            // it.
            if (showingList) {
                songRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                songAdapter.viewType = 1;
                songAdapter.notifyDataSetChanged();
                showingList = false;
            } else {
                songRecycler.setLayoutManager(new LinearLayoutManager(context));
                songAdapter.viewType = 0;
                songAdapter.notifyDataSetChanged();
                showingList = true;
            }
        });

        // The popup is themed with DarkPopup1 through a ContextThemeWrapper and is built once per
        // view, so its titles and their colours persist between taps.
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(context, R.style.DarkPopup1);
        sortMenu = new PopupMenu(contextThemeWrapper, sortButton);
        MenuInflater sortMenuInflater = sortMenu.getMenuInflater();
        sortMenuInflater.inflate(R.menu.sort_menu, sortMenu.getMenu());
        Menu menuItems = sortMenu.getMenu();

        // Before any choice is made, the item at position sortOrder is drawn in the accent colour;
        // e.g. sortOrder 0 highlights the first item of sort_menu.
        SpannableString sortTitle = new SpannableString(menuItems.getItem(sortOrder).getTitle());
        sortTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, sortTitle.length(), 0);
        menuItems.getItem(sortOrder).setTitle(sortTitle);

        sortButton.setOnClickListener(v -> {

            final PopupMenu.OnMenuItemClickListener sortClickListener = new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {

                        // Each menu id maps to an adapter sort code, and the same code is stored
                        // in sortOrder; an id outside these six leaves both unchanged.
                        case R.id.name_asd:
                            songAdapter.sortSongs(0);
                            sortOrder = 0;
                            break;
                        case R.id.name_des:
                            songAdapter.sortSongs(1);
                            sortOrder = 1;
                            break;
                        case R.id.size_asd:
                            songAdapter.sortSongs(2);
                            sortOrder = 2;
                            break;
                        case R.id.size_des:
                            songAdapter.sortSongs(3);
                            sortOrder = 3;
                            break;
                        case R.id.date_asd:
                            songAdapter.sortSongs(4);
                            sortOrder = 4;
                            break;
                        case R.id.date_des:
                            songAdapter.sortSongs(5);
                            sortOrder = 5;
                            break;
                        default:
                            break;
                    }

                    // All titles are reset to white before the tapped item is coloured, so exactly
                    // one item is highlighted after each choice, even for an id not matched above.
                    Menu items = sortMenu.getMenu();
                    for (int i = 0; i < items.size(); i++) {
                        SpannableString title = new SpannableString(items.getItem(i).getTitle());
                        title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
                        items.getItem(i).setTitle(title);
                    }

                    SpannableString pickedTitle = new SpannableString(item.getTitle());
                    pickedTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, pickedTitle.length(), 0);
                    item.setTitle(pickedTitle);

                    return false;
                }
            };
            // The listener is attached again on every tap, just before the popup shows.
            sortMenu.setOnMenuItemClickListener(sortClickListener);
            sortMenu.show();
        });

        // The first load starts in list layout, which matches showingList being true.
        if (songAdapter == null) {

            songRecycler.setLayoutManager(new LinearLayoutManager(context));

            // The layout manager is set before the task starts, so the adapter attached in
            // onPostExecute lays its rows out as a list.
            new TrackLoadTask().execute();

        } else {

            // The new recycler has no layout manager yet: the layout that was showing comes back.
            songRecycler.setLayoutManager(showingList ? new LinearLayoutManager(context) : new GridLayoutManager(context, 3));
            songRecycler.setAdapter(songAdapter);

            // The adapter was built with an earlier recycler; this replaces that reference with
            // the recycler now on screen.
            songAdapter.anchorView = songRecycler;

            // The count is recomputed from songs, e.g. 12 loaded songs show "Play All (12)", and
            // the empty view is chosen the same way onPostExecute chooses it.
            playAllText.setText("Play All (" + songs.size() + ")");

            if (songs.isEmpty()) {
                songRecycler.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                songRecycler.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // All three interfaces are required; a host missing any of them fails at attach time with
        // a RuntimeException.
        if (context instanceof PlayerListener) {
            playerListener = (PlayerListener) context;
        } else
            throw new RuntimeException("Attach EBOnSingleSongClicked");

        if (context instanceof SongActionListener) {
            multiSelectCallbacks = (SongActionListener) context;
        } else
            throw new RuntimeException("Attach EBMultiSelectCallbacks");

        if (context instanceof SongListListener) {
            albumOptionsListener = (SongListListener) context;
        } else
            throw new RuntimeException("Attach OnAlbumOptionsClicked");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only finds the views; listeners, the sort menu and loading are set up in onViewCreated,
        // which depends on these fields.
        rootView = inflater.inflate(R.layout.fragment_track, container, false);

        songRecycler = rootView.findViewById(R.id.recyclerView);
        notFoundView = rootView.findViewById(R.id.not_found);
        progressBar = rootView.findViewById(R.id.progressbar);
        playAllButton = rootView.findViewById(R.id.track_playAll);
        playAllText = rootView.findViewById(R.id.playAllText);

        transformButton = rootView.findViewById(R.id.transform);
        sortButton = rootView.findViewById(R.id.sort);

        return rootView;
    }

    /**
     * Clears the adapter's selection only while multi-select is active.
     */
    public void refreshAdapter() {

        if (songAdapter != null && selecting) {
            songAdapter.clearSelection();
        }
    }

    /**
     * Loads every audio row from MediaStore. onPreExecute and onPostExecute run on the main thread
     * and touch views, while doInBackground only refills songs.
     */
    public class TrackLoadTask extends AsyncTask<Void, Void, Void> {

        // Lets the adapter callbacks reach the owning fragment.
        final TrackListFragment fragment = TrackListFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            Cursor cursor;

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

            // No selection is passed, so every audio row is returned, ordered by title.
            cursor = context.getContentResolver().query(songUri, projections, null, null, MediaStore.Audio.Media.TITLE + " ASC"
            );

            // songs is emptied before refilling, so a rerun does not append duplicates.
            if (!songs.isEmpty())
                songs.clear();
            Log.e("songsSize", songs.size() + "a");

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

                    String date = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));

                    // SIZE and DATE_MODIFIED are read as text and parsed to long values before the
                    // SongModel is built.
                    SongModel song = new SongModel(songTitle, songData, songDisplayName, songDuration, songAlbumName, songAlbumId, songYear, songArtist, Long.parseLong(songSize), Long.parseLong(date), false);

                    songs.add(song);

                } while (cursor.moveToNext());
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            // A new adapter replaces any earlier one; the visibility and selection callbacks hold
            // this task and reach the fragment through its fragment field.
            songAdapter = new SongListAdapter(context, songs, songRecycler, playerListener, new TrackVisibilityListener(this), new TrackSelectionForwarder(this)
            );

            // The count uses songs.size(), so an empty library shows "Play All (0)" together with
            // the not-found view.
            playAllText.setText("Play All (" + songs.size() + ")");

            if (songs.isEmpty()) {
                songRecycler.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                songRecycler.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
            }

            songRecycler.setAdapter(songAdapter);
        }
    }
}
