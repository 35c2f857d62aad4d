/*
 * Robolectric tests that open the folder list from the main activity's drawer, narrow it with the
 * search field and open one folder's songs. openFolders must run after a test has set activity; it
 * then fills the folders field that shown and songsOfRow read. songsOfRow replaces the current
 * fragment, so shown is valid again only after going back. The second test edits the sample media
 * rows before launch, so folder grouping by exact path can be checked.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;

import host.media.SampleMediaProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the folder list from the drawer, its search, and a folder's songs. */
@RunWith(RobolectricTestRunner.class)
public class FolderListFragmentTest {

    /**
     * Set by each test before openFolders, which reads it.
     */
    MainActivity activity;
    FolderListFragment folders;

    /**
     * Opens the drawer first so that the menu action runs as it would from a user. Then idles so
     * the fragment transaction completes before the current fragment is cast.
     */
    void openFolders() {
        activity.onDrawerOpen();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_folders, 0);
        AppHost.idle();
        folders = (FolderListFragment) activity.currentFragment();
        // The adapter is assigned some time after the fragment becomes current, so it is polled
        // for rather than read at once.
        await(() -> folders.adapter != null);
    }

    /**
     * Joins each row's title text and track-count text with nothing between them, so "Rock
     * (Tracks: 2)" is the two views' texts as shown. Only as many rows as the adapter reports are
     * read.
     */
    List<String> shown() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < folders.adapter.getItemCount(); i++) {
            View row = row(folders.recyclerView, i);
            out.add(((TextView) row.findViewById(R.id.song_title)).getText() + ""
                    + ((TextView) row.findViewById(R.id.tracks_size)).getText());
        }
        return out;
    }

    List<String> songsOfRow(int position) {
        // Tapping a row replaces the current fragment with that folder's song list, whose songs
        // are read once its adapter exists.
        tap(row(folders.recyclerView, position));
        SongListFragment songs = (SongListFragment) activity.currentFragment();
        await(() -> songs.songAdapter != null);
        return titles(songs.songs);
    }

    @Test
    public void folderListSearchAndFolderSongs() {
        activity = AppHost.launch();
        openFolders();
        // With the unmodified sample data the six songs split 1 + 2 + 3, in this row order.
        assertEquals(List.of("Download (Tracks: 1)", "Rock (Tracks: 2)", "Chill (Tracks: 3)"), shown());

        folders.onOptionsItemSelected(folders.toolbar.getMenu().findItem(R.id.action_search));
        // The empty text locates the search view's query field before anything is typed.
        EditText query = (EditText) AppHost.findText(folders.searchView, "");
        // "CH" matches only "Chill", in a different case, so folder matching ignores case. "Rock"
        // and "Download" contain no "ch".
        query.setText("CH");
        assertEquals(List.of("Chill (Tracks: 3)"), shown());

        // Row 0 of the filtered list is Chill, so this opens Chill's songs.
        assertEquals(List.of("Blue Hour", "City Rain", "Morning Light"), songsOfRow(0));
        // Back, the search bar closed: every folder again.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(List.of("Download (Tracks: 1)", "Rock (Tracks: 2)", "Chill (Tracks: 3)"), shown());
        AppHost.assertNothingLeftOpen();
    }

    @Test
    public void countAndSongsKeepToTheFolder() {
        // Echoes lies in Chill's subfolder Live, Amplifier in a folder whose path starts with Chill's.
        activity = AppHost.launchWith(() -> {
            // Column 1 of a sample row is its folder. Moving Echoes into Chill/Live raises Chill
            // from 3 to 4 and adds a Live row of 1. Moving Amplifier to "Chill Out" drops Rock to
            // 1, and that song is not counted in Chill despite the shared prefix.
            SampleMediaProvider.SONGS[5][1] = "/storage/emulated/0/Music/Chill/Live";
            SampleMediaProvider.SONGS[4][1] = "/storage/emulated/0/Music/Chill Out";
        });
        openFolders();
        assertEquals(List.of("Live (Tracks: 1)", "Chill Out (Tracks: 1)", "Rock (Tracks: 1)", "Chill (Tracks: 4)"), shown());
        // Row 3 is Chill. Its songs include Echoes from the Live subfolder but not Amplifier from
        // "Chill Out".
        assertEquals(List.of("Blue Hour", "City Rain", "Echoes", "Morning Light"), songsOfRow(3));
    }
}
