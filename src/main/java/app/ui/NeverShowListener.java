/*
 * Click handler for a "never show again" choice. It puts never_count = 1 into the supplied
 * preferences editor and commits it synchronously, then dismisses the dialog. A null editor skips
 * the write but still dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public class NeverShowListener implements View.OnClickListener
{
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public NeverShowListener(SharedPreferences.Editor editor,Dialog dialog)
    {
        this.editor=editor;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v)
    {
        if(editor!=null)
        {
            editor.putInt("never_count",1);
            editor.commit();
        }
        dialog.dismiss();
    }
}
