package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class RateAppListener implements View.OnClickListener
{
    public final SharedPreferences.Editor editor;
    public final Context context;
    public final Dialog dialog;

    public RateAppListener(SharedPreferences.Editor editor,Context context,Dialog dialog)
    {
        this.editor=editor;
        this.context=context;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v)
    {
        if(editor!=null)
        {
            editor.putInt("rate_count",1);
            editor.commit();
        }
        // The package name comes from the static AppContextHolder.appContext, not from the context
        // field, so that static must be set before any click. The activity is started through the
        // context field.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppContextHolder.appContext.getPackageName())));
        dialog.dismiss();
    }

}
