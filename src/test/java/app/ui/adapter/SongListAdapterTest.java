/*
 * Robolectric unit tests of SongListAdapter on its own, without an activity: a title filter that
 * ignores case, six sort orders applied one after another, and creation of a grid row. Each
 * adapter gets a mutable copy of the songs and a SimpleCallback that appends every onStart and
 * onStop to the list field. A test can therefore check the callback sequence as well as the titles
 * the adapter holds.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.SimpleCallback;
import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListAdapterTest {

    /**
     * Log of the adapter callback, one "start" or "stop" per call in call order. JUnit creates a
     * new test instance for each test, so the log begins empty every time.
     */
    private final List<String> empty = new ArrayList<>();

    /**
     * Only title, size and date vary between songs. The title also builds the path and the file
     * name: "glove" gives "/m/glove.mp3" and "glove.mp3".
     */
    private static SongModel song(String title, long size, long date) {
        return new SongModel(title, "/m/" + title + ".mp3", title + ".mp3", "1000", "Al", "7", "2020", "Ar", size, date, false);
    }

    private SongListAdapter adapter(SongModel... songs) {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList, which lets
        // the adapter remove and reorder songs while filtering and sorting.
        return new SongListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(songs)), null, null,
                new SimpleCallback() {
                    public void onStart() { empty.add("start"); }
                    public void onStop() { empty.add("stop"); }
                }, null);
    }

    /**
     * Reads the adapter's own list and fails if getItemCount disagrees with it, so a filter or
     * sort that updates one but not the other is caught.
     */
    private static List<String> titles(SongListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (SongModel s : adapter.songs) titles.add(s.getTitle());
        assertEquals(titles.size(), adapter.getItemCount());
        return titles;
    }

    @Test
    public void filterMatchesTitlesWhateverTheCaseAndEmptyRestoresAll() {
        SongListAdapter adapter = adapter(song("Love Me", 1, 1), song("glove", 1, 1), song("Drive", 1, 1));
        // Matches inside a title count too: "glove" is kept and "Drive" is dropped, whatever the
        // mix of cases.
        for (String query : new String[]{"love", "LOVE", "Love", "lOvE"}) {
            adapter.filterSongs(query);
            assertEquals(query, Arrays.asList("Love Me", "glove"), titles(adapter));
        }
        adapter.filterSongs("zzz");
        assertEquals(Arrays.asList(), titles(adapter));
        adapter.filterSongs("");
        assertEquals(Arrays.asList("Love Me", "glove", "Drive"), titles(adapter));
        adapter.filterSongs("dr");
        adapter.filterSongs(null);
        assertEquals(Arrays.asList("Love Me", "glove", "Drive"), titles(adapter));
        // Eight filter calls give eight entries. Each call that left songs, including "" and null,
        // logged "start"; only "zzz", which left none, logged "stop".
        assertEquals(Arrays.asList("start", "start", "start", "start", "stop", "start", "start", "start"), empty);
    }

    @Test
    public void sortsByNameSizeAndDateBothWaysKeepingTiesInOrder() {
        // titles compare case-sensitively (upper case first); ties: b and Zebra by size, B and b by date
        SongListAdapter adapter = adapter(song("c", 30, 300), song("b", 20, 100), song("apple", 10, 200),
                song("Zebra", 20, 400), song("B", 40, 100));
        // Each sort reorders the list left by the one before it, so ties reveal stability. Sort 2
        // (size up) keeps b before Zebra from sort 1, and sort 3 (size down) keeps them as b then
        // Zebra rather than reversing them. Sorts 4 and 5 keep B before b, both dated 100.
        adapter.sortSongs(0);
        assertEquals(Arrays.asList("B", "Zebra", "apple", "b", "c"), titles(adapter));
        adapter.sortSongs(1);
        assertEquals(Arrays.asList("c", "b", "apple", "Zebra", "B"), titles(adapter));
        adapter.sortSongs(2);
        assertEquals(Arrays.asList("apple", "b", "Zebra", "c", "B"), titles(adapter));
        adapter.sortSongs(3);
        assertEquals(Arrays.asList("B", "c", "b", "Zebra", "apple"), titles(adapter));
        adapter.sortSongs(4);
        assertEquals(Arrays.asList("B", "b", "apple", "c", "Zebra"), titles(adapter));
        adapter.sortSongs(5);
        assertEquals(Arrays.asList("Zebra", "c", "apple", "B", "b"), titles(adapter));
    }

    @Test
    public void gridRowOfASongWithoutAnAlbumIdIsShown() {
        // Wrapped in R.style.AppTheme so that views created from this context resolve that theme's
        // attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The sixth argument, "7" in song(), is null here. The test passes only if creating and
        // binding the grid row copes with that.
        SongModel song = new SongModel("Demo", "/m/demo.mp3", "demo.mp3", "1000", "Al", null, "2020", "Ar", 1, 1, false);
        SongListAdapter adapter = new SongListAdapter(context, new ArrayList<>(Arrays.asList(song)), null, null, null, null);
        // Set directly, before the adapter is attached; 1 is the value expected to yield a
        // GridHolder.
        adapter.viewType = 1;
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 2));
        grid.setAdapter(adapter);
        // AppHost.holder measures and lays out the grid, so a holder comes back only if the row
        // was created and bound without throwing.
        assertEquals(SongListAdapter.GridHolder.class, AppHost.holder(grid, 0).getClass());
    }
}
