package app.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.SafeClickListener;
import app.ui.SongPreferences;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;
import comm.vlmbost.volumebooster.service.MediaPlayerService;

import host.media.SampleMediaProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: favourites. The static helpers serve the other tests here too. */
@RunWith(RobolectricTestRunner.class)
public class SongListFragment2Test {

    static MainActivity start() {
        App.volumeLevel = 0;
        MainActivity.recentSongPaths.clear();
        MainActivity.queueAdapter = null;
        MainActivity.currentIndex = -1;
        MainActivity.isServiceBound = false;
        MainActivity.playerService = null;
        MediaPlayerService.mediaPlayer = null;
        SafeClickListener.lastClickTime = 0;
        return AppHost.launch();
    }

    /** start() on the sample library as changed by tweak. */
    static MainActivity startWith(Runnable tweak) {
        Object[][] songs = SampleMediaProvider.SONGS, saved = songs.clone();
        for (int i = 0; i < songs.length; i++) songs[i] = songs[i].clone();
        try {
            tweak.run();
            return start();
        } finally {
            System.arraycopy(saved, 0, songs, 0, songs.length);
        }
    }

    /** Idles the main looper until a screen's AsyncTask is done. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        AppHost.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A tap after SafeClickListener's half-second lockout. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        AppHost.idle();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The booster's music button, then a tab (0 Playlists, 1 Tracks). */
    static MainFragment openTab(MainActivity activity, int tab) {
        tap(activity.findViewById(R.id.music));
        MainFragment main = (MainFragment) activity.currentFragment();
        main.tabLayout.getTabAt(tab).select();
        AppHost.idle();
        return main;
    }

    static List<String> titles(List<SongModel> songs) {
        List<String> out = new ArrayList<>();
        for (SongModel song : songs) out.add(song.getTitle());
        return out;
    }

    @Test
    public void favouritesListPlayAndRemove() {
        MainActivity activity = start();
        MainFragment main = openTab(activity, 1);
        TrackListFragment tracks = main.songsFragment;
        await(() -> tracks.songAdapter != null);
        for (String title : List.of("Drive", "Echoes")) {
            tap(row(tracks.songRecycler, titles(tracks.songAdapter.songs).indexOf(title)));
            tap(activity.favButton);
        }

        main.tabLayout.getTabAt(0).select();
        AppHost.idle();
        tap(main.albumsFragment.favButton);
        SongListFragment2 favourites = (SongListFragment2) activity.currentFragment();
        await(() -> favourites.adapter != null);
        assertEquals(List.of("Drive", "Echoes"), titles(favourites.adapter.songs));
        tap(row(favourites.recyclerView, 0));
        assertEquals("Drive", activity.currentSong.getTitle());

        SongPreferences stored = new SongPreferences(activity);
        tap(row(favourites.recyclerView, 0).findViewById(R.id.more));
        assertEquals(List.of("Echoes"), titles(favourites.adapter.songs));
        assertEquals(List.of("Echoes"), titles(stored.getFavorites()));
        assertEquals(View.GONE, favourites.emptyView.getVisibility());
        tap(row(favourites.recyclerView, 0).findViewById(R.id.more));
        assertEquals(0, stored.getFavorites().size());
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
        assertEquals(View.GONE, favourites.recyclerView.getVisibility());
    }
}
