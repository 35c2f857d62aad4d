package app.ui.callbacks;

import android.util.Log;

import comm.vlmbost.volumebooster.activity.ThemeActivity;

import d.f.b.a.a.a0.b_2;
import d.f.b.a.a.m;

/**
 * Stores a loaded interstitial on the theme activity, or clears it when loading fails.
 */
public class ThemeAdLoadCallback extends b_2 {
    public final ThemeActivity activity;

    public ThemeAdLoadCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    // Receives the loaded interstitial ad.
    @Override
    public void b(Object loadedAd) {
        // The cast throws ClassCastException if another type arrives.
        d.f.b.a.a.a0.a interstitialAd = (d.f.b.a.a.a0.a) loadedAd;
        activity.interstitialAd = interstitialAd;
        Log.i(activity.adLogTag, "onAdLoaded");
    }

    // Receives the load error.
    @Override
    public void a(m loadAdError) {
        Log.i(activity.adLogTag, loadAdError.b);
        // Clearing means a failed load leaves no earlier ad reference behind.
        activity.interstitialAd = null;
    }
}
