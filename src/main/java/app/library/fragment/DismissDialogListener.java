package app.library.fragment;

import android.content.DialogInterface;

/**
 * Click handler that only closes the dialog, whatever button was pressed; nothing else is changed.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(DeleteDialogHolder deleteDialogHolder) {
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
