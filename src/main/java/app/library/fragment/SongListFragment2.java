/*
 * Shows the user's favourite songs in a list under a toolbar whose home button goes back.
 * onCreateView binds the views and asks for options menu calls, and onViewCreated turns the
 * toolbar into the action bar, creates SongPreferences and starts LoadSongListTask. The task shows
 * progress, reads the favourites on a worker thread, then builds a FavoriteSongAdapter with the
 * navigator and a SongListCallback and shows either the list or the empty view.
 */
package app.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FavoriteSongAdapter;
import app.listener.PlayerListener;
import app.ui.SongPreferences;
import com.google.android.gms.ads.AdView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

public class SongListFragment2 extends Fragment {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public Context context;
    public Activity activity;
    public FavoriteSongAdapter adapter;
    /**
     * The task replaces this whole list with the favourites it reads, rather than adding to it.
     */
    public ArrayList<SongModel> songs = new ArrayList<>();
    public SongPreferences songRepository;
    public PlayerListener navigator;
    public View emptyView;
    public ProgressBar progressBar;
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
        View view = layoutInflater.inflate(R.layout.fragment_clicked, viewGroup, false);
        TextView title = view.findViewById(R.id.title);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.toolbar = view.findViewById(R.id.toolbar);
        MaterialSearchView searchView = view.findViewById(R.id.searchView);
        this.emptyView = view.findViewById(R.id.not_found);
        this.progressBar = view.findViewById(R.id.progressbar);
        adContainer = view.findViewById(R.id.ad_view_container);
        // post runs AdBannerRunnableC later on the UI thread, once the current view pass has
        // finished.
        adContainer.post(new AdBannerRunnableC(this));
        // Without this, onOptionsItemSelected is not called for the toolbar's home button.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button closes this screen through the activity's back handling.
        if (menuItem.getItemId() == android.R.id.home) {
            this.activity.onBackPressed();
        }
        // false is returned even for home, so the menu event is not marked as used here.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.context = getContext();
        this.activity = getActivity();
        this.navigator.onScreenShown(0, true);
        ((AppCompatActivity) this.activity).setSupportActionBar(this.toolbar);
        ActionBar actionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);
        // Created before the task starts, because doInBackground reads the favourites from it.
        this.songRepository = new SongPreferences(this.context);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        new LoadSongListTask().execute();
    }

    public class LoadSongListTask extends AsyncTask<Void, Void, Void> {

        // owning fragment, reached from the favourite remove listener
        public final SongListFragment2 fragment = SongListFragment2.this;

        public LoadSongListTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The field is set on the worker thread and read only in onPostExecute, which runs
            // after this method returns.
            songs = songRepository.getFavorites();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The SongListCallback gets this task, which makes the fragment reachable for the
            // adapter's remove events.
            adapter = new FavoriteSongAdapter(context, songs, navigator, new SongListCallback(this));
            if (songs.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The adapter is attached in both cases, so the list is ready even while the empty
            // view is showing.
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
    }
}
