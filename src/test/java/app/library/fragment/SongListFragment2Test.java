/*
 * A Robolectric test of the favourites list. Songs are favourited by tapping their rows on the
 * Tracks tab and pressing the activity's favourite button. The test then opens the list from the
 * Playlists tab, plays a song from it and removes both songs. It checks the adapter and the stored
 * favourites read through a separate SongPreferences. When the list becomes empty, the list view
 * is hidden and the empty view is shown.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.openTab;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.ui.SongPreferences;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: favourites. */
@RunWith(RobolectricTestRunner.class)
public class SongListFragment2Test {

    @Test
    public void favouritesListPlayAndRemove() {
        MainActivity activity = AppHost.launch();
        MainFragment main = openTab(activity, 1);
        TrackListFragment tracks = main.songsFragment;
        await(() -> tracks.songAdapter != null);
        for (String title : List.of("Drive", "Echoes")) {
            // Each title's row is found by its index in the adapter's songs. The tap makes that
            // song current, and the favourite button then marks the current song.
            tap(row(tracks.songRecycler, titles(tracks.songAdapter.songs).indexOf(title)));
            tap(activity.favButton);
        }

        // The favourites button is on the Playlists tab, at index 0.
        main.tabLayout.getTabAt(0).select();
        AppHost.idle();
        tap(main.playlistsFragment.favButton);
        SongListFragment2 favourites = (SongListFragment2) activity.currentFragment();
        await(() -> favourites.adapter != null);
        assertEquals(List.of("Drive", "Echoes"), titles(favourites.adapter.songs));
        // Row 0 is Drive; tapping it makes Drive the current song.
        tap(row(favourites.recyclerView, 0));
        assertEquals("Drive", activity.currentSong.getTitle());

        // A separate SongPreferences reads the stored favourites, so the removals are checked
        // against storage and not only against the list.
        SongPreferences stored = new SongPreferences(activity);
        // In this list the row's more view removes the song straight away, with no menu.
        tap(row(favourites.recyclerView, 0).findViewById(R.id.more));
        assertEquals(List.of("Echoes"), titles(favourites.adapter.songs));
        assertEquals(List.of("Echoes"), titles(stored.getFavorites()));
        assertEquals(View.GONE, favourites.emptyView.getVisibility());
        tap(row(favourites.recyclerView, 0).findViewById(R.id.more));
        assertEquals(0, stored.getFavorites().size());
        // Removing the last favourite swaps the list view for the empty view.
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
        assertEquals(View.GONE, favourites.recyclerView.getVisibility());
        AppHost.assertNothingLeftOpen();
    }
}
