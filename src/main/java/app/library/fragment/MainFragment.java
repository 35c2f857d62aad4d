package app.library.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.R;

import app.listener.PlayerListener;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Stack;

public class MainFragment extends Fragment {

    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public Context context;
    public Activity activity;

    public View rootView;

    public TrackListFragment songsFragment;
    public PlaylistFragment albumsFragment;
    public AlbumListFragment playlistsFragment;
    public ArtistListFragment artistsFragment;

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MaterialSearchView searchView;
    public ProgressBar progressBar;

    public MainPagerAdapter pagerAdapter;

    public boolean showSearchItem = true;

    public PlayerListener songListener;

    public boolean showSortItem = true;

    public boolean firstLoad = true;

    public Stack<Integer> tabHistory;

    public FrameLayout adContainer;
    public d.f.b.a.a.i_2 adView;

    @Override
    public void c0() {
        // marks the lifecycle callback as handled
        F = true;
        // A null adapter means the data was never loaded, for example because permission was
        // missing. This retries the load.
        if (viewPager.getAdapter() == null) {
            progressBar.setVisibility(View.GONE);
            // App.volumeLevel holds the last selected page index, which is set in c below.
            if (App.volumeLevel != 0) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Runs 10 ms later on this thread's looper, after this callback has returned.
            new Handler().postDelayed(() -> reloadData(MainFragment.this), 10);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = f();
        context = i();
        songListener.onBandChanged(0, true);
        activity.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));


        // When the view is recreated, this reselects the tab stored in App.volumeLevel.
        if (pagerAdapter != null) {
            Log.e("view", "" + viewPager.getCurrentItem());
            tabLayout.j(tabLayout.g(App.volumeLevel), true);
        }

        ((c.b.c.h_2) activity).g0(toolbar);
        c.b.c.a actionBar = ((c.b.c.h_2) activity).b0();
        actionBar.m(true);
        actionBar.o(R.drawable.search_view_back);
        actionBar.n(false);
        // Page 1 filters songs, page 2 artists and page 3 albums. Page 0 has no filter, and a page
        // whose adapter is still null is skipped. a returns false, while b also clears focus and
        // returns true.
        searchView.setOnQueryTextListener(new MaterialSearchView.d_2() {
            @Override
            public boolean a(String query) {
                switch (viewPager.getCurrentItem()) {
                    case 1:
                        if (songsFragment.songAdapter != null) {
                            songsFragment.songAdapter.filterSongs(query);
                        }
                        break;
                    case 2:
                        if (artistsFragment.adapter != null) {
                            artistsFragment.adapter.filterArtists(query);
                        }
                        break;
                    case 3:

                        if (playlistsFragment.adapter != null) {
                            playlistsFragment.adapter.filterAlbums(query);
                        }
                        break;
                }
                Log.e("value", "" + viewPager.getCurrentItem());
                return false;
            }

            @Override
            public boolean b(String query) {


                switch (viewPager.getCurrentItem()) {
                    case 1:
                        if (songsFragment.songAdapter != null) {
                            songsFragment.songAdapter.filterSongs(query);
                        }
                        break;
                    case 2:
                        if (artistsFragment.adapter != null) {
                            artistsFragment.adapter.filterArtists(query);
                        }
                        break;
                    case 3:
                        if (playlistsFragment.adapter != null) {
                            playlistsFragment.adapter.filterAlbums(query);
                        }
                        break;
                }
                searchView.clearFocus();
                return true;
            }
        });

        ViewPager.i_2 pageChangeListener =
                new ViewPager.i_2() {
                    @Override
                    public void b(int state) {
                    }

                    @Override
                    public void a(int arg0, float arg1, int arg2) {
                        AppUtils.onPagerScrolled(context, viewPager);
                        Log.e("positionOffset", "" + arg0 + "," + arg2 + "," + arg1);
                        if (searchView.d_4) {
                            searchView.a();
                        }
                    }

                    @Override
                    public void c(int arg0) {
                        // Stores the index for onCreateOptionsMenu and c0.
                        App.volumeLevel = arg0;

                        progressBar.setVisibility(View.GONE);

                        // Each filter is reset with an empty query, so a filter typed on one page
                        // is gone when the user returns to it.
                        songsFragment.refreshAdapter();

                        if (songsFragment.songAdapter != null && songsFragment.songAdapter.filtering == true) {
                            songsFragment.songAdapter.filterSongs("");
                        }

                        if (playlistsFragment.adapter != null && playlistsFragment.adapter.filtering == true) {
                            playlistsFragment.adapter.filterAlbums("");
                        }

                        if (artistsFragment.adapter != null && artistsFragment.adapter.filtering == true) {
                            artistsFragment.adapter.filterArtists("");
                        }


                        // Invariant: page 0 is at the bottom, no index appears twice, and the
                        // current page is on top. For example, selecting 2, 1, 2 leaves [0, 1, 2].
                        if (arg0 == 0) {
                            //On the first tab the history holds only that tab.
                            tabHistory.clear();
                            tabHistory.push(0);
                        } else {
                            if (tabHistory.empty()) {
                                tabHistory.push(0);
                            }
                            //If the position its already on the stack,
                            //then we remove it first to put it on top.
                            if (tabHistory.contains(arg0)) {
                                // indexOf is needed because Stack.remove(int) removes by position,
                                // not by value. Passing arg0 directly would drop the wrong entry.
                                tabHistory.remove(tabHistory.indexOf(arg0));
                            }
                            tabHistory.push(arg0);
                        }

                        // Sort is shown only when that page's adapter exists and b() is above
                        // zero. Page 0 keeps the old value, but the menu hides sort on page 0
                        // anyway.
                        switch (arg0) {
                            case 1:
                                showSortItem = (songsFragment.songAdapter != null && songsFragment.songAdapter.b() > 0);
                                break;
                            case 2:
                                showSortItem = (artistsFragment.adapter != null && artistsFragment.adapter.b() > 0);
                                break;
                            case 3:
                                showSortItem = (playlistsFragment.adapter != null && playlistsFragment.adapter.b() > 0);
                                break;
                        }
                        // Rebuilds the menu so that onCreateOptionsMenu applies the new
                        // visibility.
                        activity.invalidateOptionsMenu();
                    }
                };
        // register the listener on the pager's listener list
        if (viewPager.T == null) {
            viewPager.T = new ArrayList<>();
        }
        viewPager.T.add(pageChangeListener);


        // This loads only on the first view creation. If permission is missing, the adapter stays
        // null and c0 retries later.
        if (firstLoad) {
            getDataIfHavePermission();
            firstLoad = false;
        }
    }

    /**
     * Static entry point used by the delayed handler in c0.
     */
    public static void reloadData(MainFragment context) {
        context.getDataIfHavePermission();
    }

    /**
     * Uses the same value 25 as the request code passed below.
     */
    @i.a.a.a(25)
    private void getDataIfHavePermission() {
        if (f.a.a.a.n.b(context, PERMISSIONS)) {
            // The adapter is attached only after permission is granted. A limit of 4 keeps the
            // neighbouring pages alive instead of rebuilding them on every swipe.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setOffscreenPageLimit(4);
        } else {
            f.a.a.a.n.f(activity, "Please grant permission to use app!", 25, PERMISSIONS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host is not a PlayerListener, songListener stays null and nothing is thrown.
        if (context instanceof PlayerListener) {
            songListener = (PlayerListener) context;
        }
    }

    @Override
    public void I(Bundle savedInstanceState) {
        super.I(savedInstanceState);
        // The four page fragments are created once per instance and reused when this runs again.
        if (songsFragment == null) {
            Log.e("creating_new", "heya");

            albumsFragment = new PlaylistFragment();
            songsFragment = new TrackListFragment();
            playlistsFragment = new AlbumListFragment();
            artistsFragment = new ArtistListFragment();
        }
        pagerAdapter = new MainPagerAdapter(h());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Index 1 depends on the item order in R.menu.menu_search. It is hidden on page 0 and when
        // showSortItem is false.
        MenuItem item = menu.getItem(1);
        menu.getItem(0).setVisible(showSearchItem);
        item.setVisible(showSearchItem && App.volumeLevel != 0 && showSortItem);
        searchView.setMenuItem(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        searchView = rootView.findViewById(R.id.searchView);
        progressBar = rootView.findViewById(R.id.progressbar);
        p0(true);
        adContainer = rootView.findViewById(R.id.ad_view_container);
        // Posted so that it runs on the UI thread after onCreateView returns.
        adContainer.post(new FirstBannerAdLoader(this));
        // Recreated empty for every view. The page-selected listener needs this stack to exist
        // first.
        tabHistory = new Stack<>();
        return rootView;
    }

    @Override
    public boolean W(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
        } else if (item.getItemId() == R.id.action_folder) {
            songListener.onPrevious();
        }

        // Returns false even for the items it handles.
        return false;
    }

    public class MainPagerAdapter extends c.m.b.w {

        public MainPagerAdapter(c.m.b.r fm) {
            super(fm, 1);
        }

    }
}
