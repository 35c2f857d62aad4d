package app.ui.adapter;

import android.view.View;

import app.ui.AppUtils;
import app.ui.SafeClickListener;

/**
 * Hides the keyboard tied to the anchor view, only when one was given. Then opens the playlist at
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
        if (adapter.anchorView != null) {
            AppUtils.hideKeyboard(adapter.context, adapter.anchorView);
        }
        adapter.listener.onPlaylistSelected(adapter.playlists.get(position));
    }
}
