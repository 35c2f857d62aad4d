/*
 * Hosts the music library screen: a toolbar with search, a four-page ViewPager of playlist, track,
 * artist and album fragments, and a banner container. onCreate makes the child fragments and pager
 * adapter, onCreateView finds the views, and onViewCreated wires the action bar, search filtering
 * and page-change handling. The pager adapter is attached only once storage permission is held.
 * Otherwise getDataIfHavePermission asks for it, and onResume tries again 10 ms later whenever the
 * pager still has no adapter. Each page change records App.lastLibraryTab, resets filters, updates
 * tabHistory and pageHasItems, and rebuilds the options menu so the search item matches the page.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.R;

import app.listener.PlayerListener;
import app.ui.AppUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Stack;

public class MainFragment extends Fragment {

    /**
     * Storage permission that must be held before the pager gets its adapter.
     * getDataIfHavePermission checks for it and requests it.
     */
    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public Context context;
    public Activity activity;

    public View rootView;

    /**
     * The four page fragments are created once in onCreate and then reused. getItem and the search
     * and page listeners reach them directly.
     */
    public TrackListFragment songsFragment;
    public PlaylistFragment playlistsFragment;
    public AlbumListFragment albumsFragment;
    public ArtistListFragment artistsFragment;

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MaterialSearchView searchView;
    public ProgressBar progressBar;

    public MainPagerAdapter pagerAdapter;

    /**
     * Gates both options menu items in onCreateOptionsMenu. The search item also needs a non-zero
     * tab and pageHasItems.
     */
    public boolean showSearchItem = true;

    public PlayerListener playerListener;

    /**
     * Starts true so search can show before any page change. onPageSelected sets it for pages 1 to
     * 3.
     */
    public boolean pageHasItems = true;

    /**
     * Lets onViewCreated load data only for the first view. Later views leave the adapter null for
     * onResume to attach.
     */
    public boolean firstLoad = true;

    /**
     * Visited page indices, with page 0 at the bottom, each page at most once and the latest on
     * top. A new stack is made in every onCreateView.
     */
    public Stack<Integer> tabHistory;

    public FrameLayout adContainer;
    public AdView adView;

    @Override
    public void onResume() {
        super.onResume();
        // The pager has no adapter on any view made after the first, since firstLoad skips the
        // load there, or when permission was missing.
        if (viewPager.getAdapter() == null) {
            // The spinner shows only when the remembered tab is not the first, and onPageSelected
            // hides it again.
            progressBar.setVisibility(View.GONE);
            // App.lastLibraryTab holds the last selected page index, which is set in onPageSelected below.
            if (App.lastLibraryTab != 0) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Handler() binds to this main thread's looper, and the 10 ms delay runs the load
            // after onResume returns.
            new Handler().postDelayed(() -> reloadData(MainFragment.this), 10);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cached for the listeners below and for getDataIfHavePermission, which use these fields
        // instead of calling getActivity or getContext again.
        activity = getActivity();
        context = getContext();
        playerListener.onScreenShown(0, true);
        activity.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));


        // When the view is recreated, this reselects the tab stored in App.lastLibraryTab.
        if (pagerAdapter != null) {
            Log.e("view", "" + viewPager.getCurrentItem());
            tabLayout.selectTab(tabLayout.getTabAt(App.lastLibraryTab), true);
        }

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line before, so that call must come
        // first.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The home indicator is the search back arrow. Its press reaches onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);
        actionBar.setDisplayShowTitleEnabled(false);
        // Page 1 filters songs, page 2 artists and page 3 albums. Page 0 has no filter, and a page
        // whose adapter is still null is skipped. onQueryTextChange returns false, while
        // onQueryTextSubmit also clears focus and returns true.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Example: on page 2 with query "ab", only
                // artistsFragment.adapter.filterArtists("ab") runs.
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

                        if (albumsFragment.adapter != null) {
                            albumsFragment.adapter.filterAlbums(query);
                        }
                        break;
                }
                Log.e("value", "" + viewPager.getCurrentItem());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {


                // Same page dispatch as onQueryTextChange. After it, the submit drops focus from
                // the search view.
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
                        if (albumsFragment.adapter != null) {
                            albumsFragment.adapter.filterAlbums(query);
                        }
                        break;
                }
                searchView.clearFocus();
                return true;
            }
        });

        ViewPager.OnPageChangeListener pageChangeListener =
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Scroll callbacks fire as soon as a swipe starts, so the keyboard is
                        // hidden and any open search is closed before the page settles.
                        AppUtils.hideKeyboard(context, viewPager);
                        Log.e("positionOffset", "" + position + "," + positionOffsetPixels + "," + positionOffset);
                        if (searchView.isSearchOpen()) {
                            searchView.closeSearch();
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Stores the index for onCreateOptionsMenu and onResume.
                        App.lastLibraryTab = position;

                        // Hides the spinner that onResume may have shown.
                        progressBar.setVisibility(View.GONE);

                        // Runs on every page change, whichever page is selected.
                        songsFragment.refreshAdapter();

                        // A filter left on any page is reset with an empty query, so the page
                        // shows its full list when revisited.
                        if (songsFragment.songAdapter != null && songsFragment.songAdapter.filtering) {
                            songsFragment.songAdapter.filterSongs("");
                        }

                        if (albumsFragment.adapter != null && albumsFragment.adapter.filtering) {
                            albumsFragment.adapter.filterAlbums("");
                        }

                        if (artistsFragment.adapter != null && artistsFragment.adapter.filtering) {
                            artistsFragment.adapter.filterArtists("");
                        }


                        if (position == 0) {
                            //On the first tab the history holds only that tab.
                            tabHistory.clear();
                            tabHistory.push(0);
                        } else {
                            // Page 0 goes in first when the history is empty, so it stays at the
                            // bottom.
                            if (tabHistory.empty()) {
                                tabHistory.push(0);
                            }
                            //If the position its already on the stack,
                            //then we remove it first to put it on top.
                            if (tabHistory.contains(position)) {
                                // indexOf is needed because Stack.remove(int) removes by position,
                                // not by value. Passing position directly would drop the wrong entry.
                                tabHistory.remove(tabHistory.indexOf(position));
                            }
                            // Example: selecting 2, then 3, then 2 gives [0, 2], then [0, 2, 3],
                            // then [0, 3, 2], since 2 is removed before it is pushed again.
                            tabHistory.push(position);
                        }

                        // Search is shown only when that page's adapter exists and getItemCount() is above
                        // zero. Page 0 keeps the old value, but the menu hides search on page 0
                        // anyway.
                        switch (position) {
                            case 1:
                                // Example: page 1 with a song adapter holding 0 items gives false,
                                // which hides search after the menu rebuild.
                                pageHasItems = (songsFragment.songAdapter != null && songsFragment.songAdapter.getItemCount() > 0);
                                break;
                            case 2:
                                pageHasItems = (artistsFragment.adapter != null && artistsFragment.adapter.getItemCount() > 0);
                                break;
                            case 3:
                                pageHasItems = (albumsFragment.adapter != null && albumsFragment.adapter.getItemCount() > 0);
                                break;
                        }
                        // Rebuilding the menu reruns onCreateOptionsMenu, which reads the
                        // lastLibraryTab and pageHasItems just set.
                        activity.invalidateOptionsMenu();
                    }
                };
        // register the listener on the pager's listener list
        viewPager.addOnPageChangeListener(pageChangeListener);


        // This loads only on the first view creation. If permission is missing, the adapter stays
        // null and onResume retries later.
        if (firstLoad) {
            getDataIfHavePermission();
            firstLoad = false;
        }
    }

    /**
     * Static entry point used by the delayed handler in onResume.
     */
    public static void reloadData(MainFragment fragment) {
        fragment.getDataIfHavePermission();
    }

    /**
     * EasyPermissions calls this method again when request 25 is granted, so the request code
     * below must also stay 25.
     */
    @AfterPermissionGranted(25)
    private void getDataIfHavePermission() {
        if (EasyPermissions.hasPermissions(context, PERMISSIONS)) {
            // The adapter is set before setupWithViewPager, which builds the tabs from the
            // adapter's count and page titles.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 4 keeps the views of the other three pages alive while switching tabs.
            viewPager.setOffscreenPageLimit(4);
        } else {
            // The request goes through the host activity with request code 25.
            EasyPermissions.requestPermissions(activity, "Please grant permission to use app!", 25, PERMISSIONS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host is not a PlayerListener, playerListener stays null and nothing is thrown.
        if (context instanceof PlayerListener) {
            // Used for onScreenShown in onViewCreated and for onFoldersOpen in
            // onOptionsItemSelected.
            playerListener = (PlayerListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child fragments are made only when absent, so any existing instances are kept.
        if (songsFragment == null) {
            Log.e("creating_new", "heya");

            playlistsFragment = new PlaylistFragment();
            songsFragment = new TrackListFragment();
            albumsFragment = new AlbumListFragment();
            artistsFragment = new ArtistListFragment();
            // A new library opens on page 0, so the page index kept from an earlier one is reset.
            App.lastLibraryTab = 0;
        }
        // Uses the child FragmentManager, so the pages are nested under this fragment. A new
        // adapter is made on every onCreate.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Index 1 depends on the item order in R.menu.menu_search. It is hidden on page 0 and when
        // pageHasItems is false.
        MenuItem item = menu.getItem(1);
        // Item 0 depends only on showSearchItem.
        menu.getItem(0).setVisible(showSearchItem);
        item.setVisible(showSearchItem && App.lastLibraryTab != 0 && pageHasItems);
        // Hands the item to MaterialSearchView so that pressing it opens the search box.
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
        setHasOptionsMenu(true);
        adContainer = rootView.findViewById(R.id.ad_view_container);
        // Posted, so the banner loader runs later on the main thread rather than inside
        // onCreateView.
        adContainer.post(new FirstBannerAdLoader(this));
        // A new stack is made for each view, so the history starts empty each time the view is
        // rebuilt.
        tabHistory = new Stack<>();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow works as back.
            activity.onBackPressed();
        } else if (item.getItemId() == R.id.action_folder) {
            playerListener.onFoldersOpen();
        }

        return false;
    }

    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            // Only the selected page reaches the resumed state. The others stay at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        // Page order is the one the search and sort switches above read: 0 playlists, 1 tracks,
        // 2 artists, 3 albums.
        @Override
        public Fragment getItem(int position) {
            // Returns the same onCreate instances each time. Any index other than 1 to 3 gets the
            // playlists page.
            switch (position) {
                case 1:
                    return songsFragment;
                case 2:
                    return artistsFragment;
                case 3:
                    return albumsFragment;
                default:
                    return playlistsFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at four, matching getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return "Tracks";
                case 2:
                    return "Artists";
                case 3:
                    return "Albums";
                default:
                    return "Playlists";
            }
        }
    }
}
