/*
 * Shows each folder that holds audio known to the MediaStore, with a search box that narrows the
 * list by folder name. The first time the view is created, a FolderScanTask queries the MediaStore
 * on a worker thread, fills the shared folders list and then builds the FolderAdapter. Later view
 * creations reuse that adapter instead of scanning again. The search listener and the adapter's
 * visibility callback both switch between the list and the empty view, and filterFolders rewrites
 * the adapter's shown list from its full list. The host activity must implement PlayerListener.
 */
package app.library.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.ui.adapter.FolderAdapter;
import app.listener.PlayerListener;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.FolderModel;
import com.google.android.gms.ads.AdView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class FolderListFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so onViewCreated can call it without a null
     * check.
     */
    public PlayerListener listener;
    public Context context;
    public Activity activity;
    public RecyclerView recyclerView;
    public TextView titleView;
    public Toolbar toolbar;
    public FolderAdapter adapter;
    public MaterialSearchView searchView;
    /**
     * Filled by FolderScanTask and handed to the adapter; it belongs to the fragment instance, so
     * it outlasts a recreated view.
     */
    public ArrayList<FolderModel> folders = new ArrayList<>();
    /**
     * Distinct parent directories of audio files, in the order the scan first meets them; an entry
     * is added only when it is absent.
     */
    public ArrayList<File> folderDirs = new ArrayList<>();
    public ProgressBar progressBar;
    public View emptyView;
    public FrameLayout adContainer;
    public AdView adBanner;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clicked, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        titleView = rootView.findViewById(R.id.title);
        toolbar = rootView.findViewById(R.id.toolbar);
        searchView = rootView.findViewById(R.id.searchView);
        emptyView = rootView.findViewById(R.id.not_found);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        adContainer = rootView.findViewById(R.id.ad_view_container);
        // Deferred with post, so the runnable runs on a later pass of the main thread's queue
        // rather than during inflation; it is given this fragment.
        adContainer.post(new AdBannerRunnableD(FolderListFragment.this));

        return rootView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        context = getContext();
        activity = getActivity();

        // Passes true here, where the song filter screen passes false.
        listener.onScreenShown(0, true);

        titleView.setText("Folders");

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar above; the home button becomes a back arrow that
        // onOptionsItemSelected handles.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);
        actionBar.setDisplayShowTitleEnabled(false);
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }

        // Each keystroke filters the list live; submit filters too, drops focus and returns true
        // to mark the query as handled.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterFolders(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterFolders(query);
                searchView.clearFocus();
                return true;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter lives as long as the fragment, so null means no scan has completed yet, and
        // a view recreated later skips the MediaStore queries.
        if (adapter == null) {

            new FolderScanTask().execute();

        } else {

            recyclerView.setAdapter(adapter);
            // The search bar comes back closed: every folder shows again.
            filterFolders(null);

            // The adapter was built with the earlier view's RecyclerView, so it is pointed at the
            // new one.
            adapter.anchorView = recyclerView;

            // Chooses between the list and the empty view from the full folders list, not from the
            // filtered one.
            if (folders.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Rebuilds adapter.folders from adapter.allFolders, keeping names that contain the query
     * ignoring case; a null or empty query keeps them all. Example: the query "MU" keeps "Music"
     * and "Remux" but not "Audio". Before the first scan finishes, the adapter is null and nothing
     * happens.
     */
    public void filterFolders(String query) {
        if (adapter != null) {
            ArrayList<FolderModel> filtered = new ArrayList<>();
            if (!TextUtils.isEmpty(query)) {
                Log.e("copy", String.valueOf(adapter.allFolders.size()));
                for (int i = 0; i < adapter.allFolders.size(); i++) {
                    if (adapter.allFolders.get(i).getName().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(adapter.allFolders.get(i));
                    }
                }
            } else {
                filtered.addAll(adapter.allFolders);
            }
            // The adapter's visibility callback shows the empty view when nothing matched and the
            // list otherwise.
            if (filtered.isEmpty()) {
                adapter.visibilityListener.onStop();
            } else {
                adapter.visibilityListener.onStart();
            }
            // The list is refilled in place rather than reassigned, so the adapter keeps the same
            // list object; the temporary list is emptied after copying.
            adapter.folders.clear();
            adapter.folders.addAll(filtered);
            adapter.notifyDataSetChanged();
            filtered.clear();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks PlayerListener, because onViewCreated and the
        // adapter both use it.
        if (context instanceof PlayerListener) {
            listener = (PlayerListener) context;
        } else {
            throw new RuntimeException("Attach OnSingleSongClicked");
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Only the first item of menu_search is hidden; the others keep their default visibility.
        MenuItem item = menu.getItem(0);
        item.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            activity.onBackPressed();
        else if (item.getItemId() == R.id.action_search) {
            listener.onFolderSearchOpen();
        }
        // Returns false even when it handled the item, so normal menu processing still goes on.
        return false;
    }


    /**
     * Inner, non-static task that reads and writes the fragment's fields directly. onPreExecute
     * and onPostExecute run on the main thread and doInBackground on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class FolderScanTask extends AsyncTask<Void, Void, Void> {

        // Outer fragment, read by the adapter callbacks
        public final FolderListFragment fragment = FolderListFragment.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before the queries start and hidden again in onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {

            // A scan started again before the last one ended replaces its folders.
            folders.clear();
            // Collect the distinct parent folders of all audio files
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The first pass needs only the file path; newest-modified files come first, so
            // folders are ordered by their newest audio file.
            String[] projection = {MediaStore.Audio.Media.DATA};
            String orderBy = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
            Cursor directoryCursor = context.getContentResolver().query(
                    uri,
                    projection, null,
                    null,
                    orderBy);

            // moveToFirst is false on an empty result, so the do-while body runs only when there
            // is at least one row.
            if (directoryCursor.moveToFirst()) {
                do {
                    String data = directoryCursor.getString(directoryCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    File tempFile = new File(data);
                    File parentDir = new File(tempFile.getParent());
                    // File.equals compares paths, so songs in the same directory give one entry.
                    // Example: /m/a.mp3 and /m/b.mp3 both give /m, which is added once.
                    if (!folderDirs.contains(parentDir)) {
                        folderDirs.add(parentDir);
                    }
                } while (directoryCursor.moveToNext());
            }
            directoryCursor.close();


            String[] songProjection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};
            for (int i = 0; i < folderDirs.size(); i++) {
                // The pattern matches any file under this folder's path, so files in its
                // subfolders are counted too, but not a sibling folder whose name starts the same.
                // The first row, the newest file, supplies the album id and data.
                Cursor cursor = context.getContentResolver().query(uri, songProjection, MediaStore.Audio.Media.DATA + " like ? ", new String[]{folderDirs.get(i).getPath() + "/%"}, orderBy);
                // A folder whose query finds no rows gets no entry.
                if (cursor.moveToFirst()) {
                    String albumid = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // The count is the number of matching rows. Example: with /m/a.mp3 and
                    // /m/live/c.mp3, /m gets 2 and /m/live gets 1. The folder name is passed twice
                    // and the full path last.
                    folders.add(new FolderModel(folderDirs.get(i).getName(), folderDirs.get(i).getName(), cursor.getCount(), albumid, data, folderDirs.get(i).getPath()));
                }
                cursor.close();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);

            // Built on the main thread once the lists are full; the visibility callback reaches
            // this fragment through the task's fragment field.
            adapter = new FolderAdapter(context, folders, recyclerView, listener, new FolderVisibilityAdapter(FolderScanTask.this));

            if (folders.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            recyclerView.setAdapter(adapter);

        }

    }


}
