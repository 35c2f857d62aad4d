/*
 * A FavoriteRemoveListener that only keeps the LoadSongListTask it was given, leaving that task's
 * fragment reachable.
 */
package app.library.fragment;

import app.listener.FavoriteRemoveListener;

public class SongListCallback implements FavoriteRemoveListener {
    public final SongListFragment2.LoadSongListTask loadTask;

    public SongListCallback(SongListFragment2.LoadSongListTask loadSongListTask) {
        this.loadTask = loadSongListTask;
    }
}
