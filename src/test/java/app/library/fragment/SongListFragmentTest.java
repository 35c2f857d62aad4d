/*
 * A Robolectric test of the Recently Added and Recently Played lists, both opened from buttons on
 * the Playlists tab. open taps one button and waits for the SongListFragment that replaces the
 * current screen. Songs tapped in Recently Added are played through StartApp.player. After going
 * back, Recently Played is checked: it lists the played songs, most recent first and without
 * duplicates.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.StartApp;
import comm.vlmbost.volumebooster.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the recently added and recently played lists, opened from the Playlists tab. */
@RunWith(RobolectricTestRunner.class)
public class SongListFragmentTest {

    static SongListFragment open(MainActivity activity, PlaylistFragment playlists, boolean played) {
        // The flag picks the recently played button; otherwise the recently added button.
        tap(played ? playlists.recentlyPlayedButton : playlists.recentlyAddedButton);
        SongListFragment shown = (SongListFragment) activity.currentFragment();
        await(() -> shown.songAdapter != null);
        return shown;
    }

    @Test
    public void recentlyAddedNewestFirstAndRecentlyPlayedAfterPlaying() {
        MainActivity activity = AppHost.launch();
        PlaylistFragment playlists = AppHost.openTab(activity, 0).playlistsFragment;

        SongListFragment added = open(activity, playlists, false);
        assertEquals("Recently Added", added.titleView.getText().toString());
        // Newest first; this is the same order the Tracks tab gives for sort position 5.
        assertEquals(List.of("Echoes", "Amplifier", "Drive", "City Rain", "Blue Hour", "Morning Light"),
                titles(added.songs));
        // Plays Drive, then Echoes, then Drive again. Row 2 stays Drive because playing does not
        // reorder this list.
        tap(row(added.songRecycler, 2));
        assertEquals("Drive", StartApp.player.activeAudio.getTitle());
        tap(row(added.songRecycler, 0));
        tap(row(added.songRecycler, 2));
        assertEquals("Drive", StartApp.player.activeAudio.getTitle());

        // Back returns to the Playlists tab, which holds the buttons that open uses.
        activity.onBackPressed();
        AppHost.idle();
        SongListFragment played = open(activity, playlists, true);
        assertEquals("Recently Played", played.titleView.getText().toString());
        // Drive played again moves to the front, once.
        assertEquals(List.of("Drive", "Echoes"), titles(played.songs));
        // The Play All label counts the list's 2 songs.
        assertEquals("Play All (2)", played.playAllText.getText().toString());
    }
}
