/*
 * Switches the folder screen between its list and its empty view, reaching the views through the
 * scan task's fragment field: onStart shows the list and onStop shows the empty view.
 */
package app.library.fragment;

import android.view.View;

import app.listener.SimpleCallback;

public class FolderVisibilityAdapter implements SimpleCallback {
    public final FolderListFragment.FolderScanTask folderTask;

    public FolderVisibilityAdapter(FolderListFragment.FolderScanTask folderTask) {

        this.folderTask = folderTask;
    }

    @Override
    public void onStart() {
        folderTask.fragment.recyclerView.setVisibility(View.VISIBLE);
        folderTask.fragment.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        folderTask.fragment.recyclerView.setVisibility(View.GONE);
        folderTask.fragment.emptyView.setVisibility(View.VISIBLE);
    }
}
