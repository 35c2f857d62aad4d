// Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK, play-services-ads),
// which no registry serves here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    /** No ad service here: the failure is posted, so it arrives after load() returns, as a real one would. */
    public static void postNoFill(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad available", "com.google.android.gms.ads")));
    }

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
