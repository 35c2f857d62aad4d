/*
 * Dialog click listener whose onClick takes no action, so a press changes no playlist or name.
 */
package app.library.fragment;

import android.content.DialogInterface;

public class CancelRenameListener implements DialogInterface.OnClickListener {
    public CancelRenameListener(DeleteDialogHolder holder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
