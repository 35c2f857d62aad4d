/*
 * Two static helpers for the banner loaders: one fills a new DisplayMetrics from a Display and
 * returns it, and the other sets an AdView's size and returns a new, empty AdRequest.Builder for
 * the caller to finish.
 */
package ads.util;

import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Small helpers the banner loaders share.
 */
public final class AdUtils {
    /**
     * Private, so the class is never instantiated and only its static helpers are used.
     */
    private AdUtils() {
    }

    /** The display's metrics (size in pixels and density), as Display.getMetrics fills them. */
    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /** Gives the banner its size and returns a new request builder for it. */
    public static AdRequest.Builder createRequestBuilder(AdView adView, AdSize adSize) {
        adView.setAdSize(adSize);
        return new AdRequest.Builder();
    }
}
