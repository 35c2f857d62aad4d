/*
 * Harness that runs the whole app under Robolectric. launch() resets the app's static state,
 * installs the host through StartApp, swaps in a media provider that keeps every cursor, builds
 * MainActivity and runs the main looper and pending service starts until they settle. Tests then
 * drive the app through tap, openTab and the popup helpers, each of which idles afterwards so that
 * the next assertion sees the result. They read the screen back through the view-tree searches.
 * reset(), the cursor list and the retriever counter together let assertNothingLeftOpen check only
 * the resources of the latest launch.
 */
package comm.vlmbost.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.fragment.MainFragment;
import app.ui.SafeClickListener;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;
import comm.vlmbost.volumebooster.service.MediaPlayerService;
import comm.vlmbost.volumebooster.service.VolumeBoosterService;

import host.media.SampleMediaProvider;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper: the app started as StartApp does it, user actions and small view look-ups. */
public final class AppHost {
    /**
     * Controller of the latest launch(), replaced on each launch.
     */
    public static ActivityController<MainActivity> controller;

    private AppHost() {
    }

    /** The app's statics, which outlive a test (Robolectric resets only the app's instance). */
    public static void reset() {
        // Must run before installHost and the activity build. Otherwise state from an earlier
        // test, such as a bound service, a boost level or a click time inside the lockout, would
        // carry into this launch.
        App.lastLibraryTab = 0;
        MainActivity.playlistNames.clear();
        MainActivity.queueAdapter = null;
        MainActivity.currentIndex = -1;
        MainActivity.currentPlayer = null;
        MainActivity.playerService = null;
        MainActivity.isServiceBound = false;
        MediaPlayerService.mediaPlayer = null;
        VolumeBoosterService.currentBoost = 0;
        VolumeBoosterService.lastAppliedBoost = 0;
        VolumeBoosterService.loudnessEnhancer = null;
        SafeClickListener.lastClickTime = 0;
        RetrieverCounter.unreleased = 0;
        CursorKeepingProvider.cursors.clear();
    }

    /** The sample media store, keeping each cursor it hands out so that a test sees those left open. */
    public static class CursorKeepingProvider extends SampleMediaProvider {
        /**
         * Static, so it collects cursors from every provider instance. As a CopyOnWriteArrayList
         * it lets a query add a cursor while assertNothingLeftOpen iterates, without a
         * ConcurrentModificationException.
         */
        static final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // A null cursor is not kept, so assertNothingLeftOpen never calls isClosed on null.
            if (cursor != null) cursors.add(cursor);
            return cursor;
        }
    }

    /** Robolectric's MediaMetadataRetriever, counting those made and not released (robolectric.properties). */
    @Implements(MediaMetadataRetriever.class)
    public static class RetrieverCounter extends ShadowMediaMetadataRetriever {
        public static int unreleased;

        @Implementation
        protected void __constructor__() {
            // Robolectric runs this shadow constructor for each new MediaMetadataRetriever, so the
            // count rises by one per retriever made.
            unreleased++;
        }

        @Implementation
        protected void release() {
            // One release per retriever brings the count back to 0. An extra release makes it
            // negative, which also fails the check.
            unreleased--;
        }
    }

    /** Every media store cursor the app opened since launch is closed, and every retriever released. */
    public static void assertNothingLeftOpen() {
        // Cursors the app closed stay in the list, so only those still open fail. The list covers
        // everything opened since reset().
        for (Cursor cursor : CursorKeepingProvider.cursors) assertTrue("cursor left open", cursor.isClosed());
        assertEquals("retrievers not released", 0, RetrieverCounter.unreleased);
    }

    public static MainActivity launch() {
        reset();
        StartApp.installHost();
        // Registered after installHost's SampleMediaProvider under the same "media" authority, so
        // this keeping subclass is the provider that the app's queries reach.
        Robolectric.setupContentProvider(CursorKeepingProvider.class, "media");
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // shown before idle() runs the work it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread and the service starts it asked for. */
    public static void idle() {
        // Loops three times because a service's onStartCommand can post main-thread work that
        // starts another service. A chain longer than three such steps leaves later starts
        // undelivered.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StartApp.runStartedServices();
        }
        // A last idle runs whatever the third round of onStartCommand calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** launch() on the sample library as changed by tweak. */
    public static MainActivity launchWith(Runnable tweak) {
        // saved keeps the original row arrays. Each row is then replaced by its own copy, so tweak
        // can change cells in place without touching the originals.
        Object[][] songs = SampleMediaProvider.SONGS, saved = songs.clone();
        for (int i = 0; i < songs.length; i++) songs[i] = songs[i].clone();
        try {
            tweak.run();
            return launch();
        } finally {
            // Restores the original rows even if tweak or launch throws. This happens before the
            // caller gets the activity, so any later query of the library sees the untweaked
            // songs.
            System.arraycopy(saved, 0, songs, 0, songs.length);
        }
    }

    /** Idles the main looper in small steps until a screen's AsyncTask is done. */
    public static void await(BooleanSupplier done) {
        // Runs at most 400 rounds, each 5 ms of looper time plus a 5 ms real sleep that gives the
        // background thread time to progress. If done never turns true, the wait ends after about
        // 2 seconds of looper time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A user's tap, after SafeClickListener's half-second lockout. */
    public static void tap(View view) {
        // 600 ms of looper time is past the 500 ms lockout since the previous tap. performClick
        // returns false when the view has no click listener, which fails the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        idle();
    }

    /** The bound holder at position, the list laid out tall enough for every row. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Idling first applies pending adapter changes. The exact 1080 by 6000 layout leaves room
        // for the rows; a position that is still not laid out gives null.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static View row(RecyclerView list, int position) {
        // Throws NullPointerException when holder finds no holder at that position.
        return holder(list, position).itemView;
    }

    /** The booster's music button, then a library tab (0 Playlists, 1 Tracks, 2 Artists, 3 Albums). */
    public static MainFragment openTab(MainActivity activity, int tab) {
        tap(activity.findViewById(R.id.music));
        // Casts the screen shown after the tap. The library only opens there if the storage
        // permission is already granted, as installHost does.
        MainFragment main = (MainFragment) activity.currentFragment();
        main.tabLayout.getTabAt(tab).select();
        idle();
        return main;
    }

    /** The list of the androidx PopupMenu shown last (it has its own window). */
    public static ListView popupList(MainActivity activity) {
        idle();
        // The last view in the shadow window manager's list is the window added most recently,
        // here the popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Descends through first children until it reaches a ListView. A chain that ends without
        // one throws ClassCastException.
        View view = windows.get(windows.size() - 1);
        while (!(view instanceof ListView)) view = ((ViewGroup) view).getChildAt(0);
        return (ListView) view;
    }

    /** Taps the item with the title of the PopupMenu shown last. */
    public static void popupItem(MainActivity activity, String title) {
        ListView list = popupList(activity);
        // Linear search by exact title. A title missing from the menu runs past the last item and
        // makes getItem throw.
        int i = 0;
        while (!title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) i++;
        // The row view is passed as null; position and id are both the index.
        list.performItemClick(null, i, i);
        idle();
    }

    public static List<String> titles(List<SongModel> songs) {
        return songs.stream().map(SongModel::getTitle).collect(Collectors.toList());
    }

    /** The first shown view whose text is exactly the given text, or null. */
    public static TextView findText(View view, String text) {
        // A view that is not shown excludes its whole subtree from the search. contentEquals
        // compares characters, so styled text with the same characters also matches.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown RecyclerView under the given view with the given id (0: any), or null. */
    public static RecyclerView shownList(View view, int id) {
        if (!view.isShown()) return null;
        // An id of 0 accepts any RecyclerView. The search does not descend into a match, so an
        // outer list wins over one nested inside it.
        if (view instanceof RecyclerView && (id == 0 || view.getId() == id)) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = shownList(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String texts(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        // Walks the whole window from the decor view, adding one line per shown, non-empty
        // TextView.
        StartApp.visibleTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }
}
