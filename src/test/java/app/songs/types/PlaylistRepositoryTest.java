/*
 * Checks that PlaylistRepository stores playlists persistently: each call to store() makes a new
 * repository on the application context, so every read shows the data outlived the instance that
 * wrote it. The first row returned is always the recently played entry, which the playlist screen
 * hides, and shownNames() strips that row so user playlists can be compared in order.
 */
package app.songs.types;

import static org.junit.Assert.assertEquals;

import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRepositoryTest {

    private static SongModel song(String title) {
        // The path is built from the title, so songs with different titles never share a path; the
        // 10 comes back as the song's size.
        return new SongModel(title, "/m/" + title + ".mp3", title + ".mp3", "1000", "Al", "7", "2020", "Ar", 10, 5, false);
    }

    private static PlaylistRepository store() {
        return new PlaylistRepository(RuntimeEnvironment.getApplication());
    }

    /** The rows PlaylistFragment shows: all but the first. */
    private static List<String> shownNames() {
        ArrayList<PlaylistModel> rows = store().getAllPlaylists();
        // Relies on the first row existing, which each test's opening assertion shows even when no
        // playlist has been saved.
        rows.remove(0);
        List<String> names = new ArrayList<>();
        for (PlaylistModel p : rows) names.add(p.name);
        return names;
    }

    @Test
    public void playlistIsSavedReadBackRenamedAndDeleted() {
        assertEquals(PlaylistRepository.RECENTLY_PLAYED, store().getAllPlaylists().get(0).name);
        assertEquals(Arrays.asList(), shownNames());

        // CreatePlaylistFragment's "Create"
        ArrayList<SongModel> picked = new ArrayList<>(Arrays.asList(song("b"), song("a")));
        // Passes -1 as the id of a playlist not yet stored, together with the first picked song's
        // path and album id.
        store().addPlaylist(new PlaylistModel(-1, "Road", picked.size(), picked, picked.get(0).getPath(), picked.get(0).getAlbumId()));
        ArrayList<SongModel> one = new ArrayList<>(Arrays.asList(song("c")));
        store().addPlaylist(new PlaylistModel(-1, "Gym", 1, one, one.get(0).getPath(), "7"));
        assertEquals(Arrays.asList("Road", "Gym"), shownNames());

        PlaylistModel road = store().getAllPlaylists().get(1);
        // The songs come back equal to freshly built ones and in the order picked, b before a.
        assertEquals(picked, road.SongModels);
        assertEquals("b", road.SongModels.get(0).getTitle());
        assertEquals(10, road.SongModels.get(1).getSize());
        assertEquals(2, road.no_of_songs);
        assertEquals("/m/b.mp3", road.path);

        // RenamePlaylistListener
        road.name = "Trip";
        // Updating the model that was read back renames its stored row in place.
        store().updatePlaylist(road);
        // PlaylistDeleteListener
        store().delete(store().getAllPlaylists().get(2));
        assertEquals(Arrays.asList("Trip"), shownNames());
        assertEquals(picked, store().getAllPlaylists().get(1).SongModels);

        // a playlist created after a delete takes a new row, after the others
        store().addPlaylist(new PlaylistModel(-1, "New", 1, one, one.get(0).getPath(), "7"));
        assertEquals(Arrays.asList("Trip", "New"), shownNames());
    }

    @Test
    public void editingSongsAndRecentlyPlayedRowKeepOtherRows() {
        ArrayList<SongModel> picked = new ArrayList<>(Arrays.asList(song("a")));
        store().addPlaylist(new PlaylistModel(-1, "Road", 1, picked, picked.get(0).getPath(), "7"));

        // CreatePlaylistFragment editing an existing playlist
        PlaylistModel road = store().getAllPlaylists().get(1);
        road.SongModels = new ArrayList<>(Arrays.asList(song("x"), song("y"), song("z")));
        road.no_of_songs = 3;
        // Replacing the song list and count on a stored playlist rewrites only that row.
        store().updatePlaylist(road);

        // the hidden first row updated as its keeper does
        PlaylistModel recent = store().getAllPlaylists().get(0);
        recent.SongModels = new ArrayList<>(Arrays.asList(song("p")));
        recent.no_of_songs = 1;
        // The recently played row goes through the same updatePlaylist call as user playlists.
        store().updatePlaylist(recent);

        ArrayList<PlaylistModel> rows = store().getAllPlaylists();
        // There are still two rows: neither update added a row, and each kept the other row's name
        // and songs.
        assertEquals(2, rows.size());
        assertEquals(PlaylistRepository.RECENTLY_PLAYED, rows.get(0).name);
        assertEquals(Arrays.asList(song("p")), rows.get(0).SongModels);
        assertEquals("Road", rows.get(1).name);
        assertEquals(Arrays.asList(song("x"), song("y"), song("z")), rows.get(1).SongModels);
        assertEquals(3, rows.get(1).no_of_songs);
    }
}
