package app.ui.adapter;

import android.view.View;

import app.ui.SafeClickListener;
import app.ui.callbacks.FolderSelectionCallbackWrapper;

/**
 * Toggles one folder's selected flag. It also adds or removes that folder's path in the activity's
 * selectedPaths, so the set and the flags stay in step.
 */
public class FolderSelectListener extends SafeClickListener {
    public final FolderSelectAdapter adapter;
    public final int position;

    public FolderSelectListener(FolderSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        // The flag decides the direction. Changing only one of the flag or the path set would
        // leave the checkbox and the set disagreeing.
        if (adapter.folders.get(position).isSelected()) {
            ((FolderSelectionCallbackWrapper) adapter.listener).scanTask.activity.selectedPaths.remove(adapter.folders.get(position).getPath());
            adapter.folders.get(position).setSelected(false);
        } else {
            ((FolderSelectionCallbackWrapper) adapter.listener).scanTask.activity.selectedPaths.add(adapter.folders.get(position).getPath());
            adapter.folders.get(position).setSelected(true);
        }
        adapter.notifyItemChanged(position);
    }

}
