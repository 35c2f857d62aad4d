/*
 * Relays multi-select events from the artist song list to ArtistSongsFragment and then to its
 * host. Each event first updates fragment state through the SongLoadTask's fragment field, then
 * calls the same method on the host's SongActionListener. Starting or clearing a selection also
 * flips multiSelectActive and has the activity rebuild its options menu.
 */
package app.library.fragment;

import app.listener.SongActionListener;
import comm.vlmbost.volumebooster.model.SongModel;

public class ArtistSelectionForwarder implements SongActionListener {

    public final ArtistSongsFragment.SongLoadTask songTask;

    public ArtistSelectionForwarder(ArtistSongsFragment.SongLoadTask songLoadTask) {
        songTask = songLoadTask;
    }

    @Override
    public void onSongSelected(SongModel song) {
        // selectedSongs is an ArrayList, so selecting the same song twice adds it twice, and each
        // deselect removes only the first match.
        songTask.fragment.selectedSongs.add(song);
        songTask.fragment.multiSelectCallbacks.onSongSelected(song);

    }

    @Override
    public void onSongDeselected(SongModel song) {
        songTask.fragment.selectedSongs.remove(song);
        songTask.fragment.multiSelectCallbacks.onSongDeselected(song);

    }

    @Override
    public void onSelectionCleared() {
        songTask.fragment.multiSelectActive = false;
        songTask.fragment.selectedSongs.clear();
        songTask.fragment.multiSelectCallbacks.onSelectionCleared();
        songTask.fragment.activity.invalidateOptionsMenu();

    }

    @Override
    public void onSelectionStarted() {
        songTask.fragment.multiSelectActive = true;
        songTask.fragment.multiSelectCallbacks.onSelectionStarted();
        songTask.fragment.activity.invalidateOptionsMenu();
    }
}
