/*
 * Scans the device's audio through the MediaStore and lists the result. It either scans
 * everything, filtered by minimum duration and size, or keeps only the songs in folders picked in
 * FolderSelectionActivity. The checkboxes toggle filterByTime and filterBySize, and the text
 * fields give the thresholds. Starting a scan starts the sweep view and hides the two hideable
 * views. SongScanTask reads the thresholds on the main thread, queries on a worker thread, and
 * then builds a SongListAdapter whose visibility and selection callbacks write back into this
 * fragment. The host must implement PlayerListener and SongActionListener.
 */
package app.library.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SongListAdapter;
import app.listener.PlayerListener;
import app.listener.SongActionListener;
import app.ui.RangeInputFilter;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.FolderSelectionActivity;
import comm.vlmbost.volumebooster.model.SongModel;
import comm.vlmbost.volumebooster.views.SweepView;

import java.io.File;
import java.util.ArrayList;

public class SongFilterFragment extends Fragment {

    public Context context;
    public AppCompatActivity activity;
    public ImageView timeCheckbox, sizeCheckbox;
    public EditText timeEditText, sizeEditText;
    public View scanAllButton, chooseFolderButton, firstHideable, secondHideable,
            songView, loadingView, notFoundView;
    /**
     * Size filtering starts on and time filtering starts off; each checkbox click flips its flag
     * and swaps its image to match.
     */
    public boolean filterByTime = false, filterBySize = true;
    public ArrayList<SongModel> songs = new ArrayList<>();
    public SweepView sweepView;
    public RecyclerView recyclerView;
    public SongListAdapter songAdapter;
    public Toolbar toolbar;
    /**
     * Kept up to date by SongSelectionAdapter; selectedSongs is emptied when the selection is
     * cleared.
     */
    public boolean selectionActive = false;
    public ArrayList<SongModel> selectedSongs = new ArrayList<>();
    /**
     * The host's selection listener; SongSelectionAdapter forwards every selection event to it.
     */
    public SongActionListener selectionListener;
    public PlayerListener listener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        context = getContext();
        activity = (AppCompatActivity) getActivity();

        // Passes false here, where the folder screen passes true.
        listener.onScreenShown(0, false);

        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);

        timeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterByTime = !filterByTime;
                timeCheckbox.setImageResource(filterByTime ? R.drawable.ic_checked : R.drawable.checkbox_unselected);
            }
        });

        sizeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBySize = !filterBySize;
                sizeCheckbox.setImageResource(filterBySize ? R.drawable.ic_checked : R.drawable.checkbox_unselected);
            }
        });

        // Both fields use RangeInputFilter, with bounds 1–500 and 1–2048. SongScanTask reads the
        // time field as seconds and the size field as kilobytes.
        timeEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, 500)});
        sizeEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, 2048)});

        scanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sweepView.startSweep();
                firstHideable.setVisibility(View.GONE);
                secondHideable.setVisibility(View.GONE);

                // A null folder list means every song is checked against the time and size
                // filters.
                new SongScanTask(null).execute();
            }
        });

        chooseFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FolderSelectionActivity.class);
                // This request code must match the one checked in onActivityResult.
                startActivityForResult(intent, 29);

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick, or any other request code, starts no scan.
        if (requestCode == 29 && resultCode == Activity.RESULT_OK) {

            // The picked folder paths, passed to the task in place of its default empty list.
            ArrayList<String> selectedFolders = data.getStringArrayListExtra("selectedList");

            sweepView.startSweep();
            firstHideable.setVisibility(View.GONE);
            secondHideable.setVisibility(View.GONE);

            new SongScanTask(selectedFolders).execute();

        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both host interfaces are required; a host missing either one fails at attach time,
        // before any view exists.
        if (context instanceof PlayerListener) {
            listener = (PlayerListener) context;
        } else {
            throw new RuntimeException("Attach OnSingleSongClicked");
        }

        if (context instanceof SongActionListener) {
            selectionListener = (SongActionListener) context;
        } else {
            throw new RuntimeException("Attach EBMultiSelectCallbacks");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        sweepView = rootView.findViewById(R.id.sweepView);
        timeCheckbox = rootView.findViewById(R.id.time_checkbox);
        sizeCheckbox = rootView.findViewById(R.id.size_checkbox);
        timeEditText = rootView.findViewById(R.id.time_edittext);
        sizeEditText = rootView.findViewById(R.id.size_edittext);
        scanAllButton = rootView.findViewById(R.id.scanAll);
        chooseFolderButton = rootView.findViewById(R.id.chooseFolder);
        firstHideable = rootView.findViewById(R.id.hideable1);
        secondHideable = rootView.findViewById(R.id.hideable2);
        songView = rootView.findViewById(R.id.songView);
        loadingView = rootView.findViewById(R.id.search_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        notFoundView = rootView.findViewById(R.id.not_found);
        toolbar = rootView.findViewById(R.id.toolbar);
        // Needed so that onOptionsItemSelected receives the toolbar's home button.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home arrow acts as back; returning false lets normal menu processing go on.
        if (item.getItemId() == android.R.id.home)
            activity.onBackPressed();
        return false;
    }

    /**
     * Inner task that shares the fragment's fields: it reads the filter flags and thresholds and
     * fills songs. onPreExecute and onPostExecute run on the main thread and doInBackground on a
     * worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class SongScanTask extends AsyncTask<Void, Void, Void> {

        // Outer fragment, read by the adapter callbacks
        public final SongFilterFragment fragment = SongFilterFragment.this;
        public long minSizeBytes;
        public long minDurationMs;
        /**
         * Empty means every folder is scanned; a non-empty list keeps only songs whose parent
         * directory is listed.
         */
        public ArrayList<String> folderPaths = new ArrayList<>();

        public SongScanTask(ArrayList<String> selectedSongFolders) {
            if (selectedSongFolders != null) {
                folderPaths = selectedSongFolders;
            }
        }

        @Override
        public void onPreExecute() {
            // The thresholds are read from the EditTexts here on the main thread, so
            // doInBackground works only with plain numbers.
            super.onPreExecute();
            // A field is read only while its filter is on, and an empty one sets no minimum.
            // Example: size "5" gives 5 × 1024 = 5120 bytes, and time "30" gives 30000 ms.
            minSizeBytes = filterBySize && sizeEditText.length() > 0 ? Long.parseLong(sizeEditText.getText().toString()) * 1024 : 0;
            minDurationMs = filterByTime && timeEditText.length() > 0 ? Long.parseLong(timeEditText.getText().toString()) * 1000 : 0;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};

            // Sorted by title, so songs are added in title order.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");

            // Each scan rebuilds songs from scratch.
            if (!songs.isEmpty()) {
                songs.clear();
            }

            Log.e("songsSize", songs.size() + "a");

            if (cursor.moveToFirst()) {
                do {
                    String songName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String albumid = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String year = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));

                    // A disabled filter passes every song. Example: with size on at 5120 bytes and
                    // time off, a 4000-byte song fails and a 6000-byte song passes, whatever its
                    // duration.
                    boolean isEligible =
                            ((filterByTime && Long.parseLong(duration) >= minDurationMs) || !filterByTime) &&
                                    ((filterBySize && Long.parseLong(size) >= minSizeBytes) || !filterBySize);

                    // A folder selection overrides the time and size filters
                    if (!folderPaths.isEmpty()) {
                        String parentPath = new File(path).getParent();
                        // Matches the exact parent directory only. Example: picking /m keeps
                        // /m/a.mp3 but not /m/live/b.mp3, whose parent is /m/live.
                        isEligible = folderPaths.contains(parentPath);
                    }
                    if (isEligible) {
                        // Only the size is stored as a number; the other columns are passed on as
                        // strings.
                        SongModel songModel = new SongModel(songName, path, displayName, duration, album, albumid, year, artist, Long.parseLong(size));
                        songs.add(songModel);

                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Log.e("data", songs.size() + "");

            // The adapter gets the songs list and two callbacks that reach this fragment through
            // the task's fragment field.
            songAdapter = new SongListAdapter(context, songs, recyclerView, listener, new SongVisibilityAdapter(SongScanTask.this), new SongSelectionAdapter(SongScanTask.this));

            if (songs.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
            }

            recyclerView.setAdapter(songAdapter);

            // Stops any animation set on the sweep view, then replaces the loading view with the
            // results.
            sweepView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            songView.setVisibility(View.VISIBLE);
        }
    }

}
