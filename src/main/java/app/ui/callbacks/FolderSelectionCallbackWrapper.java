/*
 * Wraps a FolderScanTask as an ActivityListener; the class body only stores the task in a final
 * field.
 */
package app.ui.callbacks;

import app.listener.ActivityListener;

import comm.vlmbost.volumebooster.activity.FolderSelectionActivity;

public class FolderSelectionCallbackWrapper implements ActivityListener {
    public final FolderSelectionActivity.FolderScanTask scanTask;

    public FolderSelectionCallbackWrapper(FolderSelectionActivity.FolderScanTask scanTask) {
        this.scanTask = scanTask;
    }
}
