/*
 * Applies the clicked theme. It stores the index under the "theme" preference, copies it to the
 * activity, shows a toast, leaves the screen via onBackPressed and redraws the adapter's check
 * marks.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import comm.vlmbost.volumebooster.activity.ThemeActivity;

public class ThemeClickListener implements View.OnClickListener{

    public final int position;
    public final ThemeAdapter adapter;

    public ThemeClickListener(ThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedTheme = position;
        // themeListener must be a ThemeActivity.ThemeListener, or this cast throws
        // ClassCastException; its activity field supplies the prefs and the screen to close.
        ThemeActivity.ThemeListener listener = (ThemeActivity.ThemeListener) adapter.themeListener;
        listener.activity.prefs.edit().putInt("theme", position).apply();
        listener.activity.selectedTheme = position;
        Toast.makeText(listener.activity, "Theme Applied!", Toast.LENGTH_SHORT).show();
        listener.activity.onBackPressed();
        adapter.notifyDataSetChanged();
    }
}
