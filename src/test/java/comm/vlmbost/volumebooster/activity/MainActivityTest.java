/*
 * Robolectric tests that drive MainActivity as a user would, each from a fresh AppHost.launch().
 * They cover the navigation drawer and the screens it opens, and the bundled privacy page. They
 * also cover the storage permission flow in front of the music library, with its tabs and search,
 * and the rate dialog with its stored choices. Each helper performs one action and then idles the
 * looper and started services, so the next assertion sees the settled screen.
 * activity.currentFragment() is read again after each step because navigation replaces the screen
 * shown.
 */
package comm.vlmbost.volumebooster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.library.fragment.FolderListFragment;
import app.library.fragment.MainFragment;
import app.library.fragment.PrivacyPolicyFragment;
import app.library.fragment.SongFilterFragment;
import app.library.fragment.VolumeBoostFragment;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

/** Jobs 6, 7, 8 and 20 of the host: drawer, privacy policy, music library, rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The permission the library waits for. installHost grants it, so tests of the request path
     * deny it first.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = AppHost.launch();
    }

    /** The toolbar's navigation (home) button of the screen shown. */
    private void clickHome() {
        // Clicks every ImageButton child of the toolbar. The navigation button is one of them, so
        // any other ImageButton there is clicked too.
        Toolbar toolbar = activity.currentFragment().getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AppHost.idle();
    }

    private Fragment drawerItem(int id) {
        // Triggers the item through the NavigationView's own menu rather than a tap, then returns
        // the screen shown once things settle.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
        return activity.currentFragment();
    }

    /** Job 6: the home button opens the drawer; each item leads to its screen. */
    @Test
    public void homeOpensDrawerAndItemsLeadToScreens() {
        clickHome();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(drawerItem(R.id.nav_privacy) instanceof PrivacyPolicyFragment);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_privacy).isChecked());
        clickHome();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(drawerItem(R.id.nav_music) instanceof MainFragment);
        assertTrue(drawerItem(R.id.nav_folders) instanceof FolderListFragment);
        assertTrue(drawerItem(R.id.nav_scan) instanceof SongFilterFragment);
        assertTrue(drawerItem(R.id.nav_booster) instanceof VolumeBoostFragment);
        // Five drawer moves leave no back stack entries, so each screen replaces the previous one
        // instead of stacking.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_booster).isChecked());
        // The rate item opens a dialog rather than a screen. The latest dialog must be showing and
        // hold the rate_now button.
        drawerItem(R.id.nav_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.rate_now));
    }

    /** Job 7: the privacy policy screen loads the bundled page. */
    @Test
    public void privacyPolicyShowsBundledPage() throws Exception {
        Fragment fragment = drawerItem(R.id.nav_privacy);
        WebView web = fragment.getView().findViewById(R.id.privacypolicyweb);
        assertTrue(web.isShown());
        // Only the URL handed to the WebView is checked, as recorded by its shadow; the asset is
        // then read to show the page is bundled.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("privacypolicy.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Privacy Policy"));
        }
    }

    /** Job 8: the library asks for storage, opens once granted, fills its tabs; search filters the tab shown. */
    @Test
    public void musicLibraryAsksPermissionFillsTabsAndSearchFilters() {
        // Revoking the permission that installHost granted forces the request path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        AppHost.tap(activity.playerFragment.musicButton);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // While the request is unanswered the booster stays shown; grant then delivers the result
        // that opens the library.
        assertEquals(25, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        assertTrue(activity.currentFragment() instanceof VolumeBoostFragment);
        grant(request);
        MainFragment library = (MainFragment) activity.currentFragment();

        String[] titles = {"Playlists", "Tracks", "Artists", "Albums"};
        // Expected row counts per tab. -1 marks Playlists, which is checked by its "New Playlist"
        // text instead of a count.
        int[] rows = {-1, 6, 3, 4};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], library.tabLayout.getTabAt(i).getText().toString());
            selectTab(library, i);
            assertEquals(i, App.lastLibraryTab);
            if (rows[i] > 0) assertEquals(rows[i], shownRows());
            else assertNotNull(AppHost.findText(library.getView(), "New Playlist"));
        }

        selectTab(library, 1);
        search(library, "rain");
        // Of the six tracks, only "City Rain" matches "rain".
        assertEquals(1, shownRows());
        assertNotNull(AppHost.findText(library.getView(), "City Rain"));
        selectTab(library, 2);
        // Moving from Tracks to Artists has restored all six songs to the track adapter, so the
        // earlier query no longer applies there.
        assertEquals(6, library.songsFragment.songAdapter.getItemCount());
        search(library, "Volts");
        // Each search filters only the tab shown: one artist for "Volts", and below, one album for
        // "Sun".
        assertEquals(1, shownRows());
        assertNotNull(AppHost.findText(library.getView(), "The Volts"));
        selectTab(library, 3);
        search(library, "Sun");
        assertEquals(1, shownRows());
        assertNotNull(AppHost.findText(library.getView(), "Sunrise"));
    }

    /** Job 20: rate opens the store and stops asking; never stops asking; later only closes. */
    @Test
    public void rateDialogRateNeverLater() {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFilevolbooster", 0);
        // Back from the booster offers the rate dialog. Later closes it without finishing the
        // activity or storing either key, so it will still ask.
        activity.onBackPressed();
        clickRate(R.id.rate_later);
        assertFalse(activity.isFinishing());
        assertFalse(prefs.contains("rate_count") || prefs.contains("never_count"));
        assertTrue(activity.shouldAskRate());

        drawerItem(R.id.nav_rate);
        clickRate(R.id.rate_never);
        // Never stores never_count as 1, which stops the asking. Removing the key below makes the
        // dialog offer itself again for the next step.
        assertEquals(1, prefs.getInt("never_count", 0));

        assertFalse(activity.shouldAskRate());
        prefs.edit().remove("never_count").commit();
        drawerItem(R.id.nav_rate);
        clickRate(R.id.rate_now);
        assertEquals(1, prefs.getInt("rate_count", 0));
        // Rate now stores rate_count as 1 and starts a VIEW intent for the store page of the app's
        // package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=comm.vlmbost.volumebooster", store.getDataString());

        // Rated: leaving the booster the next visit closes the app without asking.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity is built without a reset and shares the prefs that now hold rate_count.
        AppHost.idle();
        // The dialog that was current before back. If back had shown a rate dialog,
        // getLatestDialog would return a different object.
        Dialog last = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }

    /** A refusal asks again (rationale first); a permanent refusal offers the app's settings. */
    @Test
    public void storageRefusedAsksAgainOrOpensSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        AppHost.tap(activity.playerFragment.musicButton);
        String[] perms = {STORAGE};
        // With a rationale due, a denial shows the easypermissions rationale dialog fragment
        // before asking again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onRequestPermissionsResult(25, perms, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RationaleDialogFragmentCompat.TAG));
        assertTrue(activity.currentFragment() instanceof VolumeBoostFragment);

        // With no rationale after a denial, the activity starts the library's settings holder
        // activity instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(25, perms, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // In both cases the library never opens.
        assertTrue(activity.currentFragment() instanceof VolumeBoostFragment);
    }

    /** The search item follows the page shown (none on Playlists), on a new library and after coming back. */
    @Test
    public void librarySearchItemFollowsShownPage() {
        MainFragment library = (MainFragment) drawerItem(R.id.nav_music);
        selectTab(library, 2);
        assertTrue(searchItemShown(library));
        drawerItem(R.id.nav_booster);
        // A library reopened from the drawer starts on page 0, Playlists, where no search item
        // shows, even though Artists was picked last.
        library = (MainFragment) drawerItem(R.id.nav_music);
        assertEquals(0, library.viewPager.getCurrentItem());
        assertFalse(searchItemShown(library));

        selectTab(library, 1);
        assertTrue(searchItemShown(library));
        // Opens the folder list over the Tracks page; back from it should bring the library back
        // on that page.
        library.toolbar.getMenu().performIdentifierAction(R.id.action_folder, 0);
        AppHost.idle();
        assertTrue(activity.currentFragment() instanceof FolderListFragment);
        activity.onBackPressed();
        // 20 ms of looper time lets delayed work from the return run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        AppHost.idle();
        library = (MainFragment) activity.currentFragment();
        assertEquals(1, library.tabLayout.getSelectedTabPosition());
        assertTrue(searchItemShown(library));
        // Coming back restores the Tracks page, its search item, a hidden progress bar and all six
        // rows.
        assertEquals(View.GONE, library.progressBar.getVisibility());
        assertEquals(6, shownRows());
    }

    private static boolean searchItemShown(MainFragment library) {
        return library.toolbar.getMenu().findItem(R.id.action_search).isVisible();
    }

    private void clickRate(int id) {
        // The latest dialog must be showing before the click and closed after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
    }

    private void grant(ShadowActivity.PermissionsRequest request) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppHost.idle();
    }

    private void selectTab(MainFragment library, int index) {
        // Clicks the tab's own view as a tap would, rather than calling select().
        library.tabLayout.getTabAt(index).view.performClick();
        AppHost.idle();
    }

    private void search(MainFragment library, String query) {
        library.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search item must open the search view before any text is entered.
        assertTrue(library.searchView.isSearchOpen());
        EditText field = findEditText(library.searchView);
        // The query reaches the library through the field's text change; idling lets the filtered
        // list settle.
        field.setText(query);
        AppHost.idle();
    }

    private static EditText findEditText(View view) {
        // Returns the first EditText found depth-first, whether shown or not, or null when there
        // is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Rows of the list shown in the library's current tab. */
    private int shownRows() {
        MainFragment library = (MainFragment) activity.currentFragment();
        // Asks the pager adapter for the fragment of the current page and counts the first shown
        // RecyclerView in it. A page without one counts as 0 rows.
        Fragment page = (Fragment) library.pagerAdapter.instantiateItem(library.viewPager, library.viewPager.getCurrentItem());
        RecyclerView list = AppHost.shownList(page.getView(), 0);
        return list == null ? 0 : list.getAdapter().getItemCount();
    }
}
