/*
 * Robolectric tests for the scan screen opened from the drawer. open must run first: it stores the
 * activity and the scan fragment that the other helpers use. A scan either keeps every song at or
 * above the length and size minimums, or is limited to folders that FolderSelectionActivity
 * returns as a result. Scans finish asynchronously, so results waits for the song view to become
 * visible before reading the songs.
 */
package app.library.fragment;

import static comm.vlmbost.volumebooster.AppHost.await;
import static comm.vlmbost.volumebooster.AppHost.row;
import static comm.vlmbost.volumebooster.AppHost.tap;
import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.FolderSelectionActivity;
import comm.vlmbost.volumebooster.activity.MainActivity;

import host.media.SampleMediaProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the scan screen from the drawer: scan all with minimums, or chosen folders. */
@RunWith(RobolectricTestRunner.class)
public class SongFilterFragmentTest {

    MainActivity activity;
    SongFilterFragment scan;

    /**
     * Each test passes in an already launched activity, so a test can alter the sample data before
     * launch.
     */
    void open(MainActivity started) {
        activity = started;
        activity.onDrawerOpen();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_scan, 0);
        AppHost.idle();
        scan = (SongFilterFragment) activity.currentFragment();
    }

    /** Turns the length minimum on (the size minimum starts on). */
    void minimumSeconds(String seconds) {
        // The tap toggles the length checkbox from off to on; calling it twice would turn it off
        // again.
        tap(scan.timeCheckbox);
        scan.timeEditText.setText(seconds);
    }

    List<String> results() {
        // The song view becomes visible only when a scan has produced its list.
        await(() -> scan.songView.getVisibility() == View.VISIBLE);
        return titles(scan.songs);
    }

    @Test
    public void scanAllKeepsSongsAtTheMinimumsAndSelects() {
        // Drive one byte under 2048 KB, Echoes exactly 2048 KB.
        open(AppHost.launchWith(() -> {
            // Column 7 is the size in bytes. One byte under 2048 KB (2097151) falls below the
            // minimum entered next; exactly 2097152 meets it.
            SampleMediaProvider.SONGS[3][7] = 2048 * 1024 - 1L;
            SampleMediaProvider.SONGS[5][7] = 2048 * 1024L;
        }));
        minimumSeconds("185");
        scan.sizeEditText.setText("2048");
        // Both minimums are inclusive. Drive (2097151 bytes) and Amplifier (174 s) are dropped,
        // while Echoes (2048 KB) and Morning Light (185 s) are kept.
        tap(scan.scanAllButton);
        // Morning Light is exactly 185 s long, Amplifier 174 s.
        assertEquals(List.of("Blue Hour", "City Rain", "Echoes", "Morning Light"), results());

        // The long press selects row 0 (Blue Hour) and starts selection; the tap then adds row 2
        // (Echoes).
        row(scan.recyclerView, 0).performLongClick();
        AppHost.idle();
        tap(row(scan.recyclerView, 2));
        assertEquals(List.of("Blue Hour", "Echoes"), titles(scan.selectedSongs));
        assertEquals("2 Selected", activity.selectionCount.getText().toString());
    }

    @Test
    public void chooseFolderNeedsOneAndLimitsTheScan() {
        open(AppHost.launch());
        // The button starts the chooser for a result. Robolectric only records that start, so the
        // test builds the chooser itself from the recorded intent.
        tap(scan.chooseFolderButton);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FolderSelectionActivity.class.getName(), started.intent.getComponent().getClassName());
        FolderSelectionActivity chooser = Robolectric.buildActivity(FolderSelectionActivity.class, started.intent).setup().get();
        await(() -> chooser.folderAdapter != null);
        // Three folders exist in the sample data.
        assertEquals(3, chooser.folderAdapter.getItemCount());
        chooser.onOptionsItemSelected(chooser.toolbar.getMenu().findItem(R.id.done));
        assertFalse(chooser.isFinishing());
        // Done with nothing picked keeps the chooser open and shows a toast instead of finishing.
        assertEquals("Select atleast 1 folder to continue!", ShadowToast.getTextOfLatestToast());

        // Row 1 is the Rock folder.
        tap(row(chooser.folderList, 1));
        chooser.onOptionsItemSelected(chooser.toolbar.getMenu().findItem(R.id.done));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The chosen paths come back under the "selectedList" key.
        assertEquals(List.of("/storage/emulated/0/Music/Rock"), result.getStringArrayListExtra("selectedList"));

        // Empty minimum fields, the length one off: the folder scan still runs.
        scan.timeEditText.setText("");
        scan.sizeEditText.setText("");
        // Feeding the recorded request back delivers the result to the scan screen, which starts
        // the folder scan.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        AppHost.idle();
        // Only the chosen folder's songs.
        assertEquals(List.of("Amplifier", "Drive"), results());
        AppHost.assertNothingLeftOpen();
    }
}
