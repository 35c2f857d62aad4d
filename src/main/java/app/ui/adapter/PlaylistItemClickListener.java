package app.ui.adapter;

import android.view.View;

import app.ui.SafeClickListener;

/**
 * Toggles the selection of the song at the bound position. Deselecting reports onSongDeselected and
 * selecting reports onSongSelected, each with that same song object.
 */
public class PlaylistItemClickListener extends SafeClickListener {
    public final int position;
    public final PlaylistCreatorAdapter adapter;
    public PlaylistItemClickListener(PlaylistCreatorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (adapter.songs.get(position).isSelected()){
            adapter.songs.get(position).setSelected(false);
            adapter.songCallback.onSongDeselected(adapter.songs.get(position));
        } else {
            adapter.songs.get(position).setSelected(true);
            adapter.songCallback.onSongSelected(adapter.songs.get(position));
        }
        adapter.notifyItemChanged(position);
    }
}
