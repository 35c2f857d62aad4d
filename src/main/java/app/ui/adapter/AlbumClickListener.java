/*
 * Handles a tap on an album row: hides the keyboard when the adapter has an anchor view, then
 * passes the album at the captured position in the adapter's current list to its PlayerListener.
 */
package app.ui.adapter;

import android.view.View;

import app.ui.AppUtils;
import app.ui.SafeClickListener;

public class AlbumClickListener extends SafeClickListener {
    public final AlbumAdapter adapter;
    public final int position;

    public AlbumClickListener(AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (adapter.anchorView != null)
            AppUtils.hideKeyboard(adapter.context, adapter.anchorView);
        adapter.listener.onAlbumSelected(adapter.albums.get(position));
    }
}
