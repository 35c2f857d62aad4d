/*
 * Receives the outcome of an interstitial load for ThemeActivity, storing the ad in interstitialAd
 * on success and logging under the activity's adLogTag either way.
 */
package app.ui.callbacks;

import android.util.Log;

import comm.vlmbost.volumebooster.activity.ThemeActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ThemeAdLoadCallback extends InterstitialAdLoadCallback {
    public final ThemeActivity activity;

    public ThemeAdLoadCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    // Receives the loaded interstitial ad.
    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        activity.interstitialAd = loadedAd;
        Log.i(activity.adLogTag, "onAdLoaded");
    }

    // Receives the load error.
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i(activity.adLogTag, loadAdError.getMessage());
        // Nulling the field on failure means a failed load leaves no earlier ad in place.
        activity.interstitialAd = null;
    }
}
