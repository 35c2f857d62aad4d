/*
 * Robolectric tests for the Tracks tab and each song row's menu. Every test starts from a fresh
 * launch with the Tracks tab open and its adapter loaded. shownTitles reads the bound rows, sortBy
 * and songMenu pick entries from popup lists, and type enters search text. Outcomes are checked
 * through StartApp.player's queue and active song, the activity's selection bar, stored favourites
 * and PlaylistRepository. Tests depend on the default name order in BY_NAME and on row positions
 * after each sort or filter.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.holder;
import static comm.vlmbost.volumebooster.AppHost.openTab;
import static comm.vlmbost.volumebooster.AppHost.popupList;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.songs.types.PlaylistRepository;
import app.ui.SongPreferences;
import app.ui.adapter.SongListAdapter;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.StartApp;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;
import comm.vlmbost.volumebooster.service.MediaPlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 (Tracks tab) and 10 (song menu), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TrackListFragmentTest {
    /**
     * The order of the Tracks tab before any sort, and the order of the creator list.
     */
    static final List<String> BY_NAME = Arrays.asList("Amplifier", "Blue Hour", "City Rain", "Drive", "Echoes", "Morning Light");

    MainActivity activity;
    MainFragment main;
    TrackListFragment tracks;

    @Before
    public void openTracks() {
        activity = AppHost.launch();
        main = openTab(activity, 1);
        tracks = main.songsFragment;
        await(() -> tracks.songAdapter != null);           // the load task runs on a pool thread
    }

    /**
     * Reads the title view of each row the adapter reports, so it reflects sorting and filtering.
     */
    List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tracks.songAdapter.getItemCount(); i++) {
            titles.add(((TextView) row(tracks.songRecycler, i).findViewById(R.id.song_title)).getText().toString());
        }
        return titles;
    }

    void sortBy(int position) {
        tap(tracks.sortButton);
        // Picks the sort popup entry by position. Position 1 reverses name order, and position 5
        // gives the newest-first order.
        popupList(activity).performItemClick(null, position, position);
    }

    /** Opens the row's song menu, picks the item with the id; returns its title as shown. */
    String songMenu(RecyclerView list, int position, int itemId) {
        // The row's more view opens the menu. Items are matched by id, not by position or text,
        // because their titles change with the song's state.
        tap(row(list, position).findViewById(R.id.more));
        ListView menu = popupList(activity);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            if (item.getItemId() == itemId) {
                menu.performItemClick(null, i, i);
                AppHost.idle();
                return item.getTitle().toString();
            }
        }
        // Reaching here means no menu entry has the id.
        throw new AssertionError("no menu item " + itemId);
    }

    void type(String query) {
        ((EditText) ((ViewGroup) main.searchView.getChildAt(0)).getChildAt(1)).setText(query);
        AppHost.idle();
    }

    @Test
    public void job9_tracksPlayAllGridSortAndSelection() {
        assertEquals(BY_NAME, shownTitles());
        assertEquals("Play All (6)", tracks.playAllText.getText().toString());

        tap(tracks.playAllButton);
        // Play All makes the whole list the player's queue and plays its first song.
        assertEquals(BY_NAME, titles(StartApp.player.audioList));
        assertEquals("Amplifier", StartApp.player.activeAudio.getTitle());
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());

        // The button toggles between grid and list; the holder type shows that the adapter
        // switched row layouts too.
        tap(tracks.transformButton);
        assertTrue(tracks.songRecycler.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(holder(tracks.songRecycler, 0) instanceof SongListAdapter.GridHolder);
        assertEquals(BY_NAME, shownTitles());
        tap(tracks.transformButton);
        assertEquals(LinearLayoutManager.class, tracks.songRecycler.getLayoutManager().getClass());
        assertTrue(holder(tracks.songRecycler, 0) instanceof SongListAdapter.ListHolder);

        sortBy(2);
        // Under sort position 2, Amplifier falls from first to fourth.
        assertEquals(Arrays.asList("Morning Light", "City Rain", "Blue Hour", "Amplifier", "Drive", "Echoes"), shownTitles());
        sortBy(5);
        assertEquals(Arrays.asList("Echoes", "Amplifier", "Drive", "City Rain", "Blue Hour", "Morning Light"), shownTitles());
        sortBy(1);
        List<String> reversed = new ArrayList<>(BY_NAME);
        Collections.reverse(reversed);
        assertEquals(reversed, shownTitles());

        // Long press starts the selection; a tap adds a song; the host's bar plays the selection.
        row(tracks.songRecycler, 0).performLongClick();
        // After the reverse sort, row 0 is Morning Light and row 2 is Drive, which is why these
        // two are played.
        tap(row(tracks.songRecycler, 2));
        assertEquals(View.VISIBLE, activity.selectionBar.getVisibility());
        assertEquals("2 Selected", activity.selectionCount.getText().toString());
        tap(activity.findViewById(R.id.selection_play));
        assertEquals(Arrays.asList("Morning Light", "Drive"), titles(StartApp.player.audioList));
        assertEquals("Morning Light", StartApp.player.activeAudio.getTitle());
        // Playing the selection also ends selection mode and clears every song's selected flag.
        assertEquals(View.GONE, activity.selectionBar.getVisibility());
        assertFalse(tracks.songAdapter.selectionMode);
        for (SongModel song : tracks.songs) assertFalse(song.isSelected());
    }

    @Test
    public void job10_songMenuQueueFavouritePlaylistShare() {
        RecyclerView list = tracks.songRecycler;
        tap(row(list, 0));                       // Amplifier plays, the list is the queue
        // Play Next inserts Drive after the current song, and Add to Queue appends Blue Hour.
        // Neither removes the existing copy, so the queue grows from 6 to 8.
        songMenu(list, 3, R.id.play_next);                // Drive
        songMenu(list, 1, R.id.add_to_Queue);             // Blue Hour
        assertEquals(Arrays.asList("Amplifier", "Drive", "Blue Hour", "City Rain", "Drive", "Echoes", "Morning Light", "Blue Hour"),
                titles(StartApp.player.audioList));

        // Index 4 in name order.
        SongModel echoes = tracks.songs.get(4);
        SongPreferences prefs = new SongPreferences(activity);
        // The returned title is the one shown before the click, so the two calls show the label
        // flipping with the favourite state.
        assertEquals("Add to Favorite", songMenu(list, 4, R.id.add_to_fav));
        assertTrue(prefs.isFavorite(echoes));
        assertEquals("Remove from Favorite", songMenu(list, 4, R.id.add_to_fav));
        assertFalse(prefs.isFavorite(echoes));

        // Add to an existing playlist: the Playlists page shows it at once; open it there, remove one.
        PlaylistRepository repository = new PlaylistRepository(activity);
        // Added after launch, so the test also checks that the playlists page picks it up without
        // reopening.
        repository.addPlaylist(new PlaylistModel(0, "Road", 0, new ArrayList<>(), null, null));
        PlaylistFragment playlistsPage = main.playlistsFragment;
        for (int row : new int[]{4, 3}) {                 // Echoes, then Drive
            assertEquals("Add to Playlist", songMenu(list, row, R.id.add_to_playlist));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The chooser offers a new-playlist entry at 0 and Road at 1.
            assertEquals(2, dialog.getListView().getAdapter().getCount());
            dialog.getListView().performItemClick(null, 1, 1);
            AppHost.idle();
        }
        // Stored index 1 is Road; songs are kept in the order they were added.
        assertEquals(Arrays.asList("Echoes", "Drive"), titles(repository.getAllPlaylists().get(1).SongModels));
        // The playlists page shows Road with its 2 songs once its list is refreshed.
        await(() -> playlistsPage.playlistAdapter != null && playlistsPage.playlists.size() == 1
                && playlistsPage.playlists.get(0).no_of_songs == 2);
        tap(row(playlistsPage.recyclerView, 0));
        SongListFragment songsOfRoad = (SongListFragment) activity.currentFragment();
        await(() -> songsOfRoad.songAdapter != null);
        RecyclerView roadList = songsOfRoad.songRecycler;
        // Inside a playlist, the same menu id is titled "Remove from Playlist". Used on row 0, it
        // removes Echoes.
        assertEquals("Remove from Playlist", songMenu(roadList, 0, R.id.add_to_playlist));
        assertEquals(Arrays.asList("Drive"), titles(repository.getAllPlaylists().get(1).SongModels));
        activity.onBackPressed();
        AppHost.idle();

        // New playlist: the creator opens with the song.
        songMenu(tracks.songRecycler, 2, R.id.add_to_playlist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHost.idle();
        CreatePlaylistFragment creator = (CreatePlaylistFragment) activity.currentFragment();
        assertEquals(Arrays.asList("City Rain"), titles(creator.selectedSongs));
        activity.onBackPressed();
        AppHost.idle();

        songMenu(tracks.songRecycler, 5, R.id.share);
        // Share goes through a chooser that wraps a single-song send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under MediaStore's external audio collection, not a file
        // path.
        assertTrue(uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void searchFiltersTracksAndShowsNotFound() {
        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(main.searchView.isSearchOpen());
        // Mixed case still matches "City Rain", so the search ignores case.
        type("RaI");
        assertEquals(Arrays.asList("City Rain"), shownTitles());
        assertEquals("Play All (1)", tracks.playAllText.getText().toString());
        type("zzz");
        assertEquals(View.VISIBLE, tracks.notFoundView.getVisibility());
        assertEquals(View.GONE, tracks.songRecycler.getVisibility());
        assertEquals("Play All (0)", tracks.playAllText.getText().toString());
        // With nothing matching, Play All leaves the player's list empty.
        tap(tracks.playAllButton);
        assertTrue(StartApp.player.audioList.isEmpty());
        type("");
        assertEquals(BY_NAME, shownTitles());
        assertEquals(View.GONE, tracks.notFoundView.getVisibility());
    }

    @Test
    public void selectionCountsAndEndsByDeselectBarTabOrLeaving() {
        RecyclerView list = tracks.songRecycler;
        row(list, 0).performLongClick();
        tap(row(list, 1));
        assertEquals("2 Selected", activity.selectionCount.getText().toString());
        // While selection is on, rows hide their more view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.more).getVisibility());
        tap(row(list, 1));
        assertEquals("1 Selected", activity.selectionCount.getText().toString());
        tap(row(list, 0));                         // the last one: selection ends
        assertEquals(View.GONE, activity.selectionBar.getVisibility());
        assertFalse(tracks.songAdapter.selectionMode);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.more).getVisibility());
        assertTrue(StartApp.player.audioList.isEmpty());    // no tap played a song

        row(list, 2).performLongClick();
        tap(activity.findViewById(R.id.selection_queue));   // nothing queued yet: the selection plays
        // The long press selected City Rain, row 2.
        assertEquals(Arrays.asList("City Rain"), titles(StartApp.player.audioList));

        row(list, 3).performLongClick();
        // The host's clear button ends selection and unmarks the song.
        tap(activity.findViewById(R.id.selection_clear));
        assertFalse(tracks.songAdapter.selectionMode);
        assertFalse(tracks.songs.get(3).isSelected());

        row(list, 4).performLongClick();
        // Switching tabs ends selection and hides the bar.
        main.tabLayout.getTabAt(2).select();
        AppHost.idle();
        assertFalse(tracks.songAdapter.selectionMode);
        assertEquals(View.GONE, activity.selectionBar.getVisibility());

        // In the grid, selecting then leaving the screen: back shows the grid, no selection left.
        main.tabLayout.getTabAt(1).select();
        tap(tracks.transformButton);
        row(tracks.songRecycler, 5).performLongClick();
        // action_folder opens another screen. Going back rebuilds the tab, which must come back in
        // grid layout with no selection.
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(R.id.action_folder));
        AppHost.idle();
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(tracks.songRecycler.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(holder(tracks.songRecycler, 5) instanceof SongListAdapter.GridHolder);
        assertEquals(View.GONE, row(tracks.songRecycler, 5).findViewById(R.id.selected).getVisibility());
        tap(row(tracks.songRecycler, 5));
        // Row 5 is Morning Light. The tap plays it because selection mode ended when the screen
        // was left.
        assertEquals("Morning Light", StartApp.player.activeAudio.getTitle());
    }
}
