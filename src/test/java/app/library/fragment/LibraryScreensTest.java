/*
 * Robolectric tests for the Artists and Albums tabs of the main screen and the song screens their
 * rows open. Each test launches the activity fresh and switches tabs by index. It waits for the
 * tab's adapter, because lists are filled after the fragments appear, and then taps rows. Each tap
 * replaces the current fragment, whose own adapter is awaited in turn. The artist test also drives
 * the selection bar, the overflow popup and the activity's current queue and song.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.openTab;
import static comm.vlmbost.volumebooster.AppHost.popupItem;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 and 14: the Artists and Albums tabs and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    MainActivity activity;

    @Before
    public void setUp() {
        // A new activity for every test, so the queue and selection state start empty each time.
        activity = AppHost.launch();
    }

    @Test
    public void artistListOpensArtistSongsWithAlbumsAndQueuesThem() {
        // Tab index 2 holds the artists list.
        MainFragment main = openTab(activity, 2);
        ArtistListFragment artists = main.artistsFragment;
        await(() -> artists.adapter != null);
        View decor = activity.getWindow().getDecorView();
        assertEquals(3, artists.recyclerView.getAdapter().getItemCount());
        // The texts are looked up anywhere in the window, so this checks that they are shown, not
        // which row holds them. "2 Albums | 3 Songs" belongs to Ana Ray.
        for (String text : new String[]{"Ana Ray", "2 Albums | 3 Songs", "The Volts", "1 Albums | 2 Songs", "Mira Sol"}) {
            assertNotNull(text, AppHost.findText(decor, text));
        }

        tap(row(artists.recyclerView, 0));
        ArtistSongsFragment songsScreen = (ArtistSongsFragment) activity.currentFragment();
        await(() -> songsScreen.songAdapter != null);
        assertEquals("Ana Ray", songsScreen.titleView.getText().toString());
        assertEquals(List.of("Blue Hour", "City Rain", "Morning Light"), titles(songsScreen.songs));
        assertEquals(2, songsScreen.albumRecycler.getAdapter().getItemCount());
        assertNotNull(AppHost.findText(decor, "Night Walks"));
        // A long press starts selection with song 0 and a tap adds song 1; the host's clear button
        // must then empty the screen's selection.
        row(songsScreen.songRecycler, 0).performLongClick();
        tap(row(songsScreen.songRecycler, 1));
        tap(activity.findViewById(R.id.selection_clear));
        assertTrue(songsScreen.selectedSongs.isEmpty());

        // Overflow: Play All makes the artist's songs the queue, Add to Queue appends them.
        MenuItem more = songsScreen.toolbar.getMenu().findItem(R.id.action_search);
        // The menu item looked up by action_search opens the overflow popup, whose entries
        // popupItem picks by their text.
        songsScreen.onOptionsItemSelected(more);
        popupItem(activity, "Play All");
        assertEquals(List.of("Blue Hour", "City Rain", "Morning Light"), titles(activity.currentQueue));
        assertEquals("Blue Hour", activity.currentSong.getTitle());
        songsScreen.onOptionsItemSelected(more);
        popupItem(activity, "Add to Queue");
        // 6 is the 3 songs queued by Play All plus the same 3 appended. Appending leaves the
        // current song unchanged.
        assertEquals(6, activity.currentQueue.size());
        assertEquals("Blue Hour", activity.currentSong.getTitle());

        // The album row (Night Walks, Sunrise) opens that album's songs.
        tap(row(songsScreen.albumRecycler, 1));
        SongListFragment album = (SongListFragment) activity.currentFragment();
        await(() -> album.songAdapter != null);
        assertEquals(List.of("Blue Hour", "Morning Light"), titles(album.songs));
    }

    @Test
    public void albumGridOpensAnAlbumsSongs() {
        // Tab index 3 holds the album grid.
        MainFragment main = openTab(activity, 3);
        AlbumListFragment albums = main.albumsFragment;
        await(() -> albums.adapter != null);
        View decor = activity.getWindow().getDecorView();
        assertEquals(4, albums.recyclerView.getAdapter().getItemCount());
        assertNotNull(AppHost.findText(decor, "Night Walks"));

        // The grid's order is not asserted, so Overdrive's position is found by name. This loop
        // fails with an index error if no album has that name.
        int overdrive = 0;
        while (!albums.albums.get(overdrive).name.equals("Overdrive")) overdrive++;
        tap(row(albums.recyclerView, overdrive));
        SongListFragment album = (SongListFragment) activity.currentFragment();
        await(() -> album.songAdapter != null);
        assertEquals("Overdrive", album.titleView.getText().toString());
        // Overdrive holds Amplifier and Drive; the screen's title is the album name.
        assertEquals(List.of("Amplifier", "Drive"), titles(album.songs));
    }
}
