/*
 * Removes a favorite song when its row's more button is tapped. It reaches storage and the screen
 * through the fragment held by the adapter's actionListener.
 */
package app.ui.adapter;

import android.view.View;

import app.library.fragment.SongListCallback;
import app.ui.SafeClickListener;

import comm.vlmbost.volumebooster.model.SongModel;

/**
 * Removes the favorite at the captured index in three places: storage, the fragment's list and the
 * adapter's rows. It then tells the favorite listener.
 */
public class FavoriteRemoveClickListener extends SafeClickListener {

    public final FavoriteSongAdapter adapter;
    public final int position;

    public FavoriteRemoveClickListener(FavoriteSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onSafeClick(View v) {
        SongModel song = adapter.songs.get(position);
        // actionListener must be a SongListCallback; any other type fails here with
        // ClassCastException.
        SongListCallback callback = (SongListCallback) adapter.actionListener;
        callback.loadTask.fragment.songRepository.removeFavorite(song);
        callback.loadTask.fragment.songs.remove(position);
        callback.loadTask.fragment.adapter.notifyItemRangeRemoved(position, 1);
        FavoriteSongAdapter favoriteAdapter = callback.loadTask.fragment.adapter;
        // Rows from position to the end are rebound so their listeners pick up the shifted
        // indexes. With 4 rows left and position 1, rows 1 to 3 rebind.
        int changedCount = favoriteAdapter.getItemCount() - position;
        favoriteAdapter.notifyItemRangeChanged(position, changedCount);
        callback.loadTask.fragment.navigator.onFavoriteRemoved(song);
        // When the last favorite is removed, the empty view replaces the list.
        if (callback.loadTask.fragment.songs.isEmpty()) {
            callback.loadTask.fragment.emptyView.setVisibility(View.VISIBLE);
            callback.loadTask.fragment.recyclerView.setVisibility(View.GONE);
        }
    }
}
