package app.ui.callbacks;

import android.util.Log;

import comm.vlmbost.volumebooster.activity.ThemeActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Logs the full-screen events of the theme activity's ad.
 */
public class ThemeFullScreenCallback extends FullScreenContentCallback {
    public final ThemeActivity activity;

    public ThemeFullScreenCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.d("TAG", "The ad failed to show.");
    }

    /**
     * Of the full-screen callbacks, only this one clears the activity's ad. After a dismissal or a
     * failure to show, the field keeps its value.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        activity.interstitialAd = null;
        Log.d("TAG", "The ad was shown.");
    }
}
