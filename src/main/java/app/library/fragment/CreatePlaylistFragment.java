/*
 * Lets the user pick songs from the device's MediaStore audio and save them either as a new named
 * playlist or as the new contents of an existing one. The arguments choose the start: selector 1
 * takes an existing playlist's songs as the starting selection, and any other value takes a plain
 * "songs" list. onViewCreated wires the search field, cancel and done buttons, then starts
 * LoadSongsTask, which reads the audio rows off the main thread, marks songs already selected, and
 * builds the PlaylistCreatorAdapter with SongSelectionListener and ListVisibilityListener.
 * selectedSongs is the shared state: it is seeded from the arguments, changed by the selection
 * listener on each tap, and read by the done button.
 */
package app.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import de.mrapp.android.dialog.EditTextDialog;

import app.ui.adapter.PlaylistCreatorAdapter;
import app.songs.types.PlaylistRepository;
import app.listener.PlayerListener;
import app.ui.AppUtils;
import app.ui.SafeClickListener;
import app.ui.UniqueValueValidator;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

import text.validation.NotEmptyValidator;

public class CreatePlaylistFragment extends Fragment {
    public EditText searchField;
    public ImageView cancelButton;
    public ImageView doneButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public View notFoundView;
    public ProgressBar progressBar;
    public PlaylistCreatorAdapter adapter;
    public Activity activity;
    public Context context;
    /**
     * Every audio row read by LoadSongsTask; it is cleared and refilled on each run and handed to
     * the adapter as its full source list.
     */
    public ArrayList<SongModel> allSongs = new ArrayList<>();
    /**
     * Songs chosen for the playlist, seeded from the arguments and appended to on each tap, so the
     * first element is the earliest one; the title always shows its size.
     */
    public ArrayList<SongModel> selectedSongs = new ArrayList<>();
    /**
     * Set only when the arguments carry selector 1; it decides whether done updates the given
     * playlist or opens the naming dialog.
     */
    public boolean editingExistingPlaylist = false;
    public PlaylistModel playlist;
    public PlaylistRepository playlistRepository;
    /**
     * Kept as a field so the Create button's listener can read the entered name from the dialog it
     * belongs to.
     */
    public EditTextDialog dialog;
    /**
     * Assigned in onAttach only when the host implements PlayerListener; used on show and after a
     * save.
     */
    public PlayerListener navigator;
    public FrameLayout adContainer;
    public AdView adBanner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerListener) {
            this.navigator = (PlayerListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_create_playlist, viewGroup, false);
        this.cancelButton = view.findViewById(R.id.cancel);
        this.doneButton = view.findViewById(R.id.done);
        this.titleView = view.findViewById(R.id.title);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.notFoundView = view.findViewById(R.id.not_found);
        this.progressBar = view.findViewById(R.id.progressbar);
        this.searchField = view.findViewById(R.id.searchView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.context = getContext();
        this.activity = getActivity();
        this.adContainer = view.findViewById(R.id.ad_view_container);
        // post queues AdBannerRunnableB to run later on the UI thread, after this view pass has
        // finished.
        this.adContainer.post(new AdBannerRunnableB(this));
        navigator.onScreenShown(0, true);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // newInstance stores 2 here, so only a caller that passes 1 with a "Playlist"
            // parcelable gets edit mode; every other value reads the "songs" list.
            int selectionMode = arguments.getInt("selector");
            if (selectionMode == 1) {
                this.playlist = getArguments().getParcelable("Playlist");
                // The playlist's current songs become the starting selection, so a playlist of 5
                // songs opens showing "5 Selected".
                selectedSongs.addAll(playlist.SongModels);
                editingExistingPlaylist = true;
                this.titleView.setText(selectedSongs.size() + " Selected");
            } else {
                ArrayList songs = getArguments().getParcelableArrayList("songs");
                this.selectedSongs.addAll(songs);
                this.titleView.setText(selectedSongs.size() + " Selected");
            }
        }
        this.searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Does nothing until LoadSongsTask has built the adapter. Matches are a
            // case-insensitive title substring. Empty text restores the full list.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (adapter != null) {
                    String searchText = charSequence.toString();
                    ArrayList<SongModel> results = new ArrayList<>();
                    if (!TextUtils.isEmpty(searchText)) {
                        Log.e("copy", String.valueOf(adapter.allSongs.size()));
                        for (int i = 0; i < adapter.allSongs.size(); i++) {
                            if (adapter.allSongs.get(i).getTitle().toLowerCase().contains(searchText.toLowerCase())
                                    || adapter.allSongs.get(i).getTitle().toUpperCase().contains(searchText.toUpperCase())) {
                                results.add(adapter.allSongs.get(i));
                            }
                        }
                    } else {
                        results.addAll(adapter.allSongs);
                    }
                    // adapter.songs is the list on screen while adapter.allSongs stays the full
                    // source, so clearing the search can bring every song back.
                    adapter.songs.clear();
                    adapter.songs.addAll(results);
                    // When itemListener is the ListVisibilityListener built in LoadSongsTask,
                    // onStop swaps the list for the not-found view and onStart swaps it back.
                    if (results.isEmpty()) {
                        adapter.itemListener.onStop();
                    } else {
                        adapter.itemListener.onStart();
                    }
                    adapter.notifyDataSetChanged();
                    // results is local and its items were already copied into adapter.songs, so
                    // clearing it leaves the shown list intact.
                    results.clear();
                }
            }
        });
        this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Actions other than search are left to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Focus is dropped before the keyboard is hidden, so the field does not take input
                // again straight away.
                searchField.clearFocus();
                AppUtils.hideKeyboard(CreatePlaylistFragment.this.context, searchField);
                // Toggle focusability so the field drops focus and can be focused again later
                searchField.setFocusableInTouchMode(false);
                searchField.setFocusable(false);
                searchField.setFocusableInTouchMode(true);
                searchField.setFocusable(true);
                return true;
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Going back through the activity leaves without saving anything, since only the
                // done button writes to the repository.
                activity.onBackPressed();
            }
        });
        // Created before the done listener is set, because both save branches use it.
        this.playlistRepository = new PlaylistRepository(this.context);
        this.doneButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Nothing is saved and no dialog opens while the selection is empty; this check
                // also makes get(0) safe in both branches below.
                if (selectedSongs.isEmpty()) {
                    Toast.makeText(context, "Select songs to create playlist!", Toast.LENGTH_SHORT).show();
                } else if (editingExistingPlaylist) {
                    // The playlist takes the selectedSongs list itself, and its count and cover
                    // data (path, album id) come from the first selected song.
                    playlist.SongModels = selectedSongs;
                    playlist.no_of_songs = playlist.SongModels.size();
                    playlist.path = selectedSongs.get(0).getPath();
                    playlist.albumId = selectedSongs.get(0).getAlbumId();
                    playlistRepository.updatePlaylist(playlist);
                    navigator.onPlaylistSaved();
                } else {
                    // For a new playlist the name is asked for in a dialog, and the save only
                    // happens from its Create button.
                    EditTextDialog.Builder materialDialogBuilder = new EditTextDialog.Builder(context, R.style.PlaylistName);
                    materialDialogBuilder.setHint("Name");
                    // Suggest the first default playlist name that is not taken yet
                    int i = 1;
                    while (MainActivity.playlistNames.contains("Playlist " + i)) {
                        i++;
                    }
                    // With "Playlist 1" and "Playlist 2" already in playlistNames, i ends at 3
                    // and "Playlist 3" is offered.
                    materialDialogBuilder.setText("Playlist " + i);
                    // Both checks run on the entered name: one against playlistNames, one for
                    // empty text, each with its message.
                    materialDialogBuilder.addValidator(new UniqueValueValidator(MainActivity.playlistNames, "Playlist Already Exists"));
                    materialDialogBuilder.addValidator(new NotEmptyValidator("Name can't be empty"));
                    materialDialogBuilder.getProduct().setCustomTitle(R.layout.title_view);
                    materialDialogBuilder.setCancelable(true);
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    };
                    materialDialogBuilder.getProduct().setNegativeButton("Cancel", cancelListener);
                    DialogInterface.OnClickListener createListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The name is added to playlistNames before saving, so the next
                            // dialog's default-name loop and duplicate check see it.
                            MainActivity.playlistNames.add(dialog.getEditText().getText().toString());
                            // The entered name is read again from the dialog's edit text, and the
                            // cover data come from the first selected song, as in the update
                            // branch.
                            playlistRepository.addPlaylist(new PlaylistModel(-1, dialog.getEditText().getText().toString(), selectedSongs.size(), selectedSongs, selectedSongs.get(0).getPath(), selectedSongs.get(0).getAlbumId()));
                            navigator.onPlaylistSaved();
                        }
                    };
                    materialDialogBuilder.getProduct().setPositiveButton("Create", createListener);
                    dialog = materialDialogBuilder.getProduct();
                    // The window is reached only after getProduct has built the dialog, and its
                    // background is cleared before the dim is set.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // 0.7 dim with FLAG_DIM_BEHIND darkens the screen behind the transparent dialog
                    // window.
                    dialog.getWindow().getAttributes().dimAmount = 0.7F;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.show();
                }
            }
        });
        // The layout manager is set now so the adapter can be attached as soon as LoadSongsTask
        // finishes.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Started last, after every listener is in place; until its onPostExecute sets the
        // adapter, search input is ignored.
        new LoadSongsTask().execute();
    }

    /**
     * Selector 2 makes onViewCreated use the given list as the starting selection, with no
     * playlist to edit.
     */
    public static CreatePlaylistFragment newInstance(ArrayList<SongModel> songs) {
        CreatePlaylistFragment createPlaylistFragment = new CreatePlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("songs", songs);
        bundle.putInt("selector", 2);
        createPlaylistFragment.setArguments(bundle);
        return createPlaylistFragment;
    }

    /**
     * onPreExecute shows the progress bar on the UI thread, doInBackground reads MediaStore on a
     * worker thread, and onPostExecute builds the adapter and sets visibility back on the UI
     * thread.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Gives SongSelectionListener and ListVisibilityListener, which are handed this task,
         * their way into the fragment's fields.
         */
        public final CreatePlaylistFragment fragment = CreatePlaylistFragment.this;

        public LoadSongsTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no selection, every audio row on external storage comes back, sorted by title
            // in ascending order, and only the columns named here are available.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "_data", "_display_name", "duration", "album_id", "album", "year", "artist", "_size", "date_modified"}, null, null, "title ASC");
            // Clearing first keeps a repeat run from adding every song a second time.
            if (!allSongs.isEmpty()) {
                allSongs.clear();
            }
            Log.e("songsSize", allSongs.size() + "a");
            // moveToFirst is false for an empty result, so the loop is skipped and onPostExecute
            // shows the not-found view.
            if (cursor.moveToFirst()) {
                do {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    String duration = cursor.getString(cursor.getColumnIndex("duration"));
                    String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                    String album = cursor.getString(cursor.getColumnIndex("album"));
                    String year = cursor.getString(cursor.getColumnIndex("year"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    String size = cursor.getString(cursor.getColumnIndex("_size"));
                    SongModel songModel = new SongModel(title, data, displayName, duration, album, albumId, year, artist, Long.parseLong(size));
                    // A song counts as selected when selectedSongs already contains an equal
                    // SongModel, so the adapter gets the existing selection with the first load.
                    songModel.setSelected(selectedSongs.contains(songModel));
                    allSongs.add(songModel);
                } while (cursor.moveToNext());
            }
            // The cursor is closed once every row has been copied into SongModel objects.
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter gets allSongs itself, the listener that keeps selectedSongs up to date,
            // and the listener that swaps the list and not-found views.
            adapter = new PlaylistCreatorAdapter(context, allSongs, new SongSelectionListener(this), new ListVisibilityListener(this));
            recyclerView.setAdapter(adapter);
            // This sets the visibility for the first load only; later changes come from the search
            // callback through itemListener.
            if (allSongs.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
