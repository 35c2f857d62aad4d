/*
 * Exercises SongPreferences through a fresh instance for every call on the application context, so
 * each read sees only what earlier calls saved. It covers the favorites list, the saved playback
 * queue, the shuffled order, the index and the current song, including their empty defaults.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comm.vlmbost.volumebooster.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongPreferencesTest {

    private static SongModel song(String title) {
        // Distinct titles give distinct paths; the date added here comes back as 5.
        return new SongModel(title, "/m/" + title + ".mp3", title + ".mp3", "1000", "Al", "7", "2020", "Ar", 10, 5, false);
    }

    private static SongPreferences prefs() {
        return new SongPreferences(RuntimeEnvironment.getApplication());
    }

    /** MainActivity.onFavoriteToggled's add branch. */
    private static void addFavorite(SongModel song) {
        // Reads, appends to and saves the whole list, so the stored order is the insertion order.
        ArrayList<SongModel> favorites = prefs().getFavorites();
        favorites.add(song);
        prefs().saveFavorites(favorites);
    }

    @Test
    public void favoritesAreAddedAndRemovedBySongPath() {
        assertTrue(prefs().getFavorites().isEmpty());
        assertFalse(prefs().isFavorite(song("a")));

        addFavorite(song("a"));
        addFavorite(song("b"));
        addFavorite(song("c"));
        // a copy read again from the library counts as the same song
        assertTrue(prefs().isFavorite(song("b")));
        assertTrue(prefs().areAllFavorites(new ArrayList<>(Arrays.asList(song("a"), song("c")))));
        // Returns false as soon as one song, here d, is not a favorite.
        assertFalse(prefs().areAllFavorites(new ArrayList<>(Arrays.asList(song("a"), song("d")))));

        prefs().removeFavorite(song("b"));
        assertFalse(prefs().isFavorite(song("b")));
        // Removing b keeps a and c in their saved order.
        assertEquals(Arrays.asList(song("a"), song("c")), prefs().getFavorites());
        assertEquals("c", prefs().getFavorites().get(1).getTitle());
    }

    @Test
    public void queueIndexCurrentSongAndShuffledListRoundTrip() {
        // With nothing saved, the lists are empty, the index is 0 and the current song is null.
        assertTrue(prefs().getAudioList().isEmpty());
        assertTrue(prefs().getShuffledList().isEmpty());
        assertEquals(0, prefs().getAudioIndex());
        assertNull(prefs().getCurrentSong());

        ArrayList<SongModel> queue = new ArrayList<>(Arrays.asList(song("a"), song("b"), song("c")));
        ArrayList<SongModel> shuffled = new ArrayList<>(Arrays.asList(song("c"), song("a"), song("b")));
        prefs().saveAudioList(queue);
        prefs().saveShuffledList(shuffled);
        // Index 2 points at c in the saved queue, matching the current song.
        prefs().saveAudioIndex(2);
        prefs().saveCurrentSong(song("c"));

        assertEquals(queue, prefs().getAudioList());
        assertEquals(shuffled, prefs().getShuffledList());
        assertEquals(2, prefs().getAudioIndex());
        SongModel current = prefs().getCurrentSong();
        assertEquals(song("c"), current);
        assertEquals("c", current.getTitle());
        // The current song comes back with all its fields, artist and date added included, not
        // just the path.
        assertEquals("Ar", current.getArtist());
        assertEquals(5, current.getDateAdded());
    }
}
