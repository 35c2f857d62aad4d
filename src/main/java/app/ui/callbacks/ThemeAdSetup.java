/*
 * Runnable that builds a fresh banner AdView for ThemeActivity, makes it the only child of
 * adContainer, sizes it as an anchored adaptive banner for the current orientation and starts
 * loading it.
 */
package app.ui.callbacks;

import android.util.DisplayMetrics;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.ThemeActivity;

import ads.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;


public final class ThemeAdSetup implements Runnable {
    public final ThemeActivity activity;

    public ThemeAdSetup(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run replaces the activity's adView field with the new view.
        activity.adView = new AdView(activity);

        activity.adView.setAdUnitId(activity.getString(R.string.banner_id));
        // Removing old children first means each run leaves a single banner in the container.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView);

        DisplayMetrics metrics = AdUtils.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        float density = metrics.density;
        // The width is turned into density-independent units: a 720-pixel container at density 2.0
        // gives 360.
        float width = activity.adContainer.getWidth();
        // Uses the screen width while the container has no width yet.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) ((width == 0.0F ? metrics.widthPixels : width) / density));

        AdRequest.Builder adRequestBuilder = AdUtils.createRequestBuilder(activity.adView, adSize);

        activity.adView.loadAd(adRequestBuilder.build());
    }
}
