package app.ui.adapter;

import android.view.View;

import app.ui.AppUtils;
import app.ui.SafeClickListener;

/**
 * Hides the keyboard tied to the header view, only when one was given. Then plays the playlist at
 * the captured index.
 */
public class PlaylistClickListener extends SafeClickListener {

    public final PlaylistAdapter adapter;
    public final int position;

    public PlaylistClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (adapter.headerView != null) {
            AppUtils.hideKeyboard(adapter.context, adapter.headerView);
        }
        adapter.listener.onPlaylistSelected(adapter.playlists.get(position));
    }
}
