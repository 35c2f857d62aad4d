package app.ui.adapter;

import android.view.View;

import app.ui.AppUtils;
import app.ui.SafeClickListener;

/**
 * Hides the keyboard tied to the anchor view, only when one was given. Then hands the folder at
 * the captured index to the listener.
 */
public class FolderClickListener extends SafeClickListener {

    public final FolderAdapter adapter;
    public final int position;

    public FolderClickListener(FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (adapter.anchorView != null) {
            AppUtils.hideKeyboard(adapter.context, adapter.anchorView);
        }
        adapter.listener.onFolderSelected(adapter.folders.get(position));
    }
}
