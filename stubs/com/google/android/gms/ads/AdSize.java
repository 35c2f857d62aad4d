// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, play-services-ads), which no
// registry serves here. Sizes are in dp, as in the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /**
     * An anchored adaptive banner size: the given width, and a height of about 15% of it, kept
     * between 50 and 90 dp (so 320 dp gives 50, 392 dp gives 59, 600 dp and wider give 90).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.round(width * 0.15f);
        return new AdSize(width, Math.max(50, Math.min(90, height)));
    }
}
