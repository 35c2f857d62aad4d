package app.ui.adapter;

import android.view.View;

import app.ui.SafeClickListener;

/**
 * Row click for favorites. Passes the song at the index captured at bind time to
 * listener.onSongClicked.
 */
public class SongClickListener2 extends SafeClickListener {
    public final FavoriteSongAdapter adapter;
    public final int position;

    public SongClickListener2(FavoriteSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onSafeClick(View v) {
        adapter.listener.onSongClicked(adapter.songs.get(position));
    }
}
