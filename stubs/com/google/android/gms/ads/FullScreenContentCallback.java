// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK,
// play-services-ads), which no registry serves here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
