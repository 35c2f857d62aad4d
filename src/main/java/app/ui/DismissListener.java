/*
 * Click handler that closes the Dialog passed to its constructor whenever its view is clicked.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DismissListener implements View.OnClickListener
{
    public final Dialog dialog;

    public DismissListener(Dialog dialog)
    {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
