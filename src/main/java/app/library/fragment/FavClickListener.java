package app.library.fragment;

import android.view.View;

import app.ui.SafeClickListener;

/**
 * Forwards favourites-button clicks to onFavoritesOpen. playerListener is set in onAttach, so the
 * fragment must be attached.
 */
public class FavClickListener extends SafeClickListener {

    public final PlaylistFragment playlistFragment;

    public FavClickListener(PlaylistFragment playlistFragment) {
        this.playlistFragment = playlistFragment;
    }

    @Override
    public void onSafeClick(View v) {
        this.playlistFragment.playerListener.onFavoritesOpen();
    }
}
