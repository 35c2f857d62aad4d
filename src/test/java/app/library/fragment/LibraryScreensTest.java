package app.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;

import app.ui.SafeClickListener;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 13 and 14: the Artists and Albums tabs and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    MainActivity activity;

    @Before
    public void setUp() {
        resetStatics();
        activity = AppHost.launch();
    }

    /** The app's statics, which outlive a test. */
    static void resetStatics() {
        App.volumeLevel = 0;
        MainActivity.recentSongPaths.clear();
        MainActivity.queueAdapter = null;
        MainActivity.currentIndex = -1;
        MainActivity.currentPlayer = null;
        MainActivity.playerService = null;
        MainActivity.isServiceBound = false;
        SafeClickListener.lastClickTime = 0;
    }

    /** Waits for the screens' AsyncTasks. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
        AppHost.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A user's tap, after SafeClickListener's half-second lockout. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        AppHost.idle();
    }

    static View row(RecyclerView list, int position) {
        list.measure(1080 | View.MeasureSpec.EXACTLY, 4000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The booster's music button, then a library tab. */
    static MainFragment openTab(MainActivity activity, int tab) {
        tap(activity.findViewById(R.id.music));
        MainFragment main = (MainFragment) activity.currentFragment();
        main.tabLayout.getTabAt(tab).select();
        AppHost.idle();
        return main;
    }

    /** Taps an item of the androidx PopupMenu shown last. */
    static void popupItem(MainActivity activity, String title) {
        AppHost.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View view = windows.get(windows.size() - 1);
        while (!(view instanceof ListView)) view = ((ViewGroup) view).getChildAt(0);
        ListView list = (ListView) view;
        int i = 0;
        while (!title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) i++;
        list.performItemClick(null, i, i);
        AppHost.idle();
    }

    static List<String> titles(List<SongModel> songs) {
        return songs.stream().map(SongModel::getTitle).collect(Collectors.toList());
    }

    @Test
    public void artistListOpensArtistSongsWithAlbumsAndQueuesThem() throws Exception {
        MainFragment main = openTab(activity, 2);
        ArtistListFragment artists = main.artistsFragment;
        await(() -> artists.adapter != null);
        View decor = activity.getWindow().getDecorView();
        assertEquals(3, artists.recyclerView.getAdapter().getItemCount());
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

        // Overflow: Play All makes the artist's songs the queue, Add to Queue appends them.
        MenuItem more = songsScreen.toolbar.getMenu().findItem(R.id.action_search);
        songsScreen.onOptionsItemSelected(more);
        popupItem(activity, "Play All");
        assertEquals(List.of("Blue Hour", "City Rain", "Morning Light"), titles(activity.currentQueue));
        assertEquals("Blue Hour", activity.currentSong.getTitle());
        songsScreen.onOptionsItemSelected(more);
        popupItem(activity, "Add to Queue");
        assertEquals(6, activity.currentQueue.size());
        assertEquals("Blue Hour", activity.currentSong.getTitle());

        // The album row (Night Walks, Sunrise) opens that album's songs.
        tap(row(songsScreen.albumRecycler, 1));
        SongListFragment album = (SongListFragment) activity.currentFragment();
        await(() -> album.songAdapter != null);
        assertEquals(List.of("Blue Hour", "Morning Light"), titles(album.songs));
    }

    @Test
    public void albumGridOpensAnAlbumsSongs() throws Exception {
        MainFragment main = openTab(activity, 3);
        AlbumListFragment albums = main.playlistsFragment;
        await(() -> albums.adapter != null);
        View decor = activity.getWindow().getDecorView();
        assertEquals(4, albums.recyclerView.getAdapter().getItemCount());
        assertNotNull(AppHost.findText(decor, "Night Walks"));

        int overdrive = 0;
        while (!albums.albums.get(overdrive).name.equals("Overdrive")) overdrive++;
        tap(row(albums.recyclerView, overdrive));
        SongListFragment album = (SongListFragment) activity.currentFragment();
        await(() -> album.songAdapter != null);
        assertEquals("Overdrive", album.titleView.getText().toString());
        assertEquals(List.of("Amplifier", "Drive"), titles(album.songs));
    }
}
