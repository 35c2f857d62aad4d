package app.ui.callbacks;

import android.util.Log;

import comm.vlmbost.volumebooster.activity.ThemeActivity;

import d.f.b.a.a.l;

/**
 * Logs the full-screen events of the theme activity's ad.
 */
public class ThemeFullScreenCallback extends l {
    public final ThemeActivity activity;

    public ThemeFullScreenCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Called when fullscreen content is dismissed.
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void b(d.f.b.a.a.a adError) {
        // Called when fullscreen content failed to show.
        Log.d("TAG", "The ad failed to show.");
    }

    /**
     * Only this callback clears the activity's ad. After a dismissal or a failure to show, the
     * field keeps its value.
     */
    @Override
    public void c() {
        // Called when fullscreen content is shown.
        activity.interstitialAd = null;
        Log.d("TAG", "The ad was shown.");
    }
}
