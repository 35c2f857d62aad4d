/*
 * Shows saved playlists in a RecyclerView, with four shortcut buttons that forward clicks to the
 * host PlayerListener. onAttach requires the host to implement both PlayerListener and
 * SongActionListener, onCreateView binds the views, and onViewCreated opens the
 * PlaylistRepository, starts LoadPlaylistsTask and sets the click listeners. The task clears
 * MainActivity.playlistNames on the main thread, then loads playlists and refills the names on a
 * worker thread. Last, it builds the adapter back on the main thread.
 */
package app.library.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.mrapp.android.dialog.EditTextDialog;

import app.listener.PlayerListener;
import app.listener.SongActionListener;
import app.songs.types.PlaylistRepository;
import app.ui.SafeClickListener;
import app.ui.adapter.PlaylistAdapter;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {

    public RecyclerView recyclerView;
    public PlaylistRepository playlistDatabase;
    public EditTextDialog renameDialog;
    public Context context;
    /**
     * LoadPlaylistsTask replaces this list with the repository's result. Until then it is empty.
     */
    public ArrayList<PlaylistModel> playlists = new ArrayList<>();
    public PlayerListener playerListener;
    public PlaylistAdapter playlistAdapter;
    public SongActionListener multiSelectCallbacks;

    public View favButton;
    public View recentlyAddedButton;
    public View recentlyPlayedButton;
    public View addButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each missing interface throws at attach time, before any click or task can use the
        // listener fields.
        if (context instanceof PlayerListener) {
            playerListener = (PlayerListener) context;
        } else {
            throw new RuntimeException("Attach OnSingleSongClicked");
        }

        if (context instanceof SongActionListener) {
            multiSelectCallbacks = (SongActionListener) context;
        } else {
            throw new RuntimeException("Attach MultiSelectCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        favButton = view.findViewById(R.id.fav);
        recentlyAddedButton = view.findViewById(R.id.recentlyAdded);
        recentlyPlayedButton = view.findViewById(R.id.recentlyPlayed);
        addButton = view.findViewById(R.id.add);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Taken once the view exists. The repository, layout manager and adapter all use it.
        context = getContext();

        playlistDatabase = new PlaylistRepository(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Runs asynchronously, so recyclerView has no adapter until onPostExecute.
        new LoadPlaylistsTask().execute();

        favButton.setOnClickListener(new FavClickListener(this));

        // This button and the two after it forward to playerListener, which is set in onAttach.
        recentlyAddedButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                playerListener.onRecentlyAddedOpen();
            }
        });

        recentlyPlayedButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                playerListener.onRecentlyPlayedOpen();
            }
        });

        addButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                playerListener.onNewPlaylist();
            }
        });
    }


    /**
     * Refills playlists and MainActivity.playlistNames, then attaches a new adapter on the main
     * thread.
     */
    public class LoadPlaylistsTask extends AsyncTask<Void, Long, Void> {

        // owning fragment, reached from the rename dialog listener
        public final PlaylistFragment fragment = PlaylistFragment.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clears on the main thread before doInBackground, so the loop there refills the names
            // from empty rather than adding duplicates.
            if (!MainActivity.playlistNames.isEmpty()) {
                MainActivity.playlistNames.clear();
            }
        }

        @Override
        public Void doInBackground(Void... aVoid) {
            // Runs on a worker thread and assigns the fragment's playlists field, replacing the
            // earlier list.
            playlists = playlistDatabase.getAllPlaylists();

            if (!playlists.isEmpty()) {
                // Drops the repository's first playlist, so it gets no row and no name. The
                // isEmpty check avoids an IndexOutOfBoundsException on an empty result.
                playlists.remove(0);
            }

            // Example: repository playlists [A, B, C] leave playlists as [B, C] and playlistNames
            // as [B, C].
            for (int i = 0; i < playlists.size(); i++) {
                // Keeps playlistNames holding the shown playlist names in the same order.
                // Renaming updates it as well.
                MainActivity.playlistNames.add(playlists.get(i).name);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fresh adapter is built on each run. The task itself goes to PlaylistItemListener
            // and DeleteDialogHolder, and the holder reaches the fragment through the task's
            // fragment field.
            playlistAdapter = new PlaylistAdapter(context, playlists, recyclerView, playerListener, new PlaylistItemListener(this), new DeleteDialogHolder(this));
            recyclerView.setAdapter(playlistAdapter);
        }
    }
}
