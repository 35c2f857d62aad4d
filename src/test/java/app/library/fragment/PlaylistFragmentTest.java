/*
 * Robolectric tests for the Playlists tab, the playlist creator and the name dialog. Playlists are
 * saved straight into a PlaylistRepository before launch, so the tab loads them. The helpers then
 * drive the UI: playlistsTab and creator wait for each screen's adapter, name types into the
 * newest name dialog and reports its error, and answer presses a button of the newest alert. The
 * repository read back after each step confirms what was stored, including the fixed "Recently
 * Played" entry that the tab hides.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.popupItem;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.mrapp.android.dialog.EditTextDialog;

import app.songs.types.PlaylistRepository;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import host.media.SampleMediaProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: playlists, from the Playlists tab of the music library. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    /**
     * Built fresh for each test over the same application the launched activity uses, so saves
     * here are what the app loads.
     */
    PlaylistRepository repository;

    @Before
    public void setUp() {
        repository = new PlaylistRepository(RuntimeEnvironment.getApplication());
    }

    /** A saved playlist of sample songs (indexes into SONGS). */
    void save(String name, int... songs) {
        ArrayList<SongModel> list = new ArrayList<>();
        for (int i : songs) {
            Object[] s = SampleMediaProvider.SONGS[i];
            // Maps a sample row's columns positionally into a SongModel; column 6 is turned into
            // text by joining it with "".
            list.add(new SongModel((String) s[0], SampleMediaProvider.pathOf(s), (String) s[2], "" + s[6], (String) s[4], "1", "", (String) s[3], 0));
        }
        // The playlist's song count comes from the list size, and its path and album id come from
        // the first song. At least one song index is therefore required, or list.get(0) throws.
        repository.addPlaylist(new PlaylistModel(-1, name, list.size(), list, list.get(0).getPath(), list.get(0).getAlbumId()));
    }

    PlaylistFragment playlistsTab(MainActivity activity) {
        PlaylistFragment tab = AppHost.openTab(activity, 0).playlistsFragment;
        // Waiting for isResumed as well as the adapter keeps taps off a tab that is still
        // starting.
        await(() -> tab.playlistAdapter != null && tab.isResumed());
        return tab;
    }

    CreatePlaylistFragment creator(MainActivity activity) {
        CreatePlaylistFragment creator = (CreatePlaylistFragment) activity.currentFragment();
        await(() -> creator.adapter != null);
        return creator;
    }

    /** Types into the name dialog shown last and presses Create; returns the error shown. */
    static String name(String text) {
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(text);
        AppHost.findText(dialog.getWindow().getDecorView(), "Create").performClick();
        AppHost.idle();
        // A closed dialog means the name was accepted, giving null. A dialog still open returns
        // the field's error text, such as "Name can't be empty".
        return dialog.isShowing() ? dialog.getEditText().getError().toString() : null;
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.idle();
    }

    static List<String> names(List<PlaylistModel> playlists) {
        // Gives "name:count" strings, such as "Mix:3", so one list equality checks both the order
        // and the song counts.
        return playlists.stream().map(p -> p.name + ":" + p.no_of_songs).collect(Collectors.toList());
    }

    @Test
    public void createPicksSearchesNamesAndPlaysPlaylist() {
        // Saved before launch, so the tab's first load already contains it.
        save("Chill", 0);
        MainActivity activity = AppHost.launch();
        PlaylistFragment tab = playlistsTab(activity);
        // The fixed "Recently Played" row (the first one saved) is never shown.
        assertEquals(List.of("Chill:1"), names(tab.playlists));

        tap(tab.addButton);
        CreatePlaylistFragment creator = creator(activity);
        // In name order, rows 0 and 1 are Amplifier and Blue Hour.
        tap(row(creator.recyclerView, 0));
        tap(row(creator.recyclerView, 1));
        creator.searchField.setText("RAIN");
        assertEquals(List.of("City Rain"), titles(creator.adapter.songs));
        // After the search, row 0 is City Rain, making a third pick.
        tap(row(creator.recyclerView, 0));
        creator.searchField.setText("zzz");
        assertEquals(View.VISIBLE, creator.notFoundView.getVisibility());
        creator.searchField.setText("");
        // Clearing the search brings back all 6 songs. The title still counts 3, so picks survive
        // filtering.
        assertEquals(6, creator.adapter.getItemCount());
        assertEquals("3 Selected", creator.titleView.getText().toString());

        tap(creator.doneButton);
        // The dialog is prefilled with a default name not yet taken.
        assertEquals("Playlist 1", ((EditTextDialog) ShadowDialog.getLatestDialog()).getEditText().getText().toString());
        assertEquals("Name can't be empty", name(""));
        assertEquals("Playlist Already Exists", name("Chill"));
        // Only a new, non-empty name closes the dialog. The saved "Mix" holds the 3 picks, stored
        // after "Recently Played" (0 songs) and "Chill".
        assertNull(name("Mix"));
        assertEquals(List.of("Recently Played:0", "Chill:1", "Mix:3"), names(repository.getAllPlaylists()));

        // Saving returns to the main screen. The tab then shows 2 rows, because "Recently Played"
        // is hidden.
        await(() -> activity.currentFragment() instanceof MainFragment && tab.playlistAdapter.getItemCount() == 2);
        assertNotNull(AppHost.findText(activity.getWindow().getDecorView(), "3 Song(s)"));
        // Row 1 is Mix; its Play All queues its songs in stored order, starting with Amplifier.
        tap(row(tab.recyclerView, 1));
        SongListFragment songs = (SongListFragment) activity.currentFragment();
        await(() -> songs.songAdapter != null);
        tap(songs.playAllButton);
        assertEquals(List.of("Amplifier", "Blue Hour", "City Rain"), titles(activity.currentQueue));
        assertEquals("Amplifier", activity.currentSong.getTitle());
        AppHost.assertNothingLeftOpen();
    }

    @Test
    public void renameEditShareAndDeletePlaylist() {
        // Saves sample songs 3 and 4 (Drive and Amplifier) before Chill, so Road Trip is row 0 of
        // the tab.
        save("Road Trip", 3, 4);
        save("Chill", 0);
        MainActivity activity = AppHost.launch();
        PlaylistFragment tab = playlistsTab(activity);
        View more = row(tab.recyclerView, 0).findViewById(R.id.more);

        tap(more);
        popupItem(activity, "Rename");
        // A rename to a name that already exists is refused, just as on creation.
        assertEquals("Playlist Already Exists", name("Chill"));
        assertNull(name("Drive Time"));
        assertNotNull(AppHost.findText(activity.getWindow().getDecorView(), "Drive Time"));

        tap(more);
        popupItem(activity, "Edit");
        CreatePlaylistFragment creator = creator(activity);
        // Edit opens the creator with the playlist's 2 songs already picked.
        assertEquals("2 Selected", creator.titleView.getText().toString());
        assertTrue(creator.adapter.songs.get(3).isSelected()); // Drive, already in the playlist
        tap(row(creator.recyclerView, 4)); // Echoes
        // The tab swaps in a new adapter when it reloads, so its identity is kept to detect the
        // reload below.
        Object shown = tab.playlistAdapter;
        tap(creator.doneButton);
        await(() -> tab.playlistAdapter != shown && tab.isResumed()); // reloaded
        // 3 songs are the 2 saved plus Echoes.
        assertEquals(List.of("Drive Time:3", "Chill:1"), names(tab.playlists));

        // The reload rebuilt the rows, so the old overflow view would be stale.
        more = row(tab.recyclerView, 0).findViewById(R.id.more);
        tap(more);
        popupItem(activity, "Share");
        // Share starts a chooser whose inner intent sends one stream per song.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        tap(more);
        popupItem(activity, "Delete");
        // The negative button cancels, and both playlists stay.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, tab.playlistAdapter.getItemCount());
        tap(more);
        popupItem(activity, "Delete");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Chill:1"), names(tab.playlists));
        // Deleting removes the playlist from storage as well as from the tab.
        assertEquals(List.of("Recently Played:0", "Chill:1"), names(repository.getAllPlaylists()));
    }

    @Test
    public void creatorOpenedBeforeThePlaylistsTabStillRefusesSavedNames() {
        // Taking "Playlist 1" here makes the creator's default name skip to "Playlist 2".
        save("Playlist 1", 5);
        save("Chill", 0);
        MainActivity activity = AppHost.launch();
        // A song row's "Add to Playlist" (as from a folder's songs), "New Playlist", Done.
        activity.onAddToPlaylist(repository.getAllPlaylists().get(1).SongModels.get(0));
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHost.idle();
        CreatePlaylistFragment creator = creator(activity);
        tap(creator.doneButton);
        assertEquals("Playlist 2", ((EditTextDialog) ShadowDialog.getLatestDialog()).getEditText().getText().toString());
        // The saved names are checked even though the Playlists tab was never opened in this run.
        assertEquals("Playlist Already Exists", name("Chill"));
    }
}
