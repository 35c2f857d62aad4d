/*
 * Handles a tap on an artist row: hides the keyboard when the adapter has an anchor view, then
 * passes the artist at the captured position in the adapter's current list to its PlayerListener.
 */
package app.ui.adapter;

import android.view.View;

import app.ui.AppUtils;
import app.ui.SafeClickListener;

public class ArtistClickListener extends SafeClickListener {
    public final ArtistAdapter adapter;
    public final int position;

    public ArtistClickListener(ArtistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (adapter.anchorView != null)
            AppUtils.hideKeyboard(adapter.context, adapter.anchorView);
        adapter.listener.onArtistSelected(adapter.artists.get(position));
    }
}
