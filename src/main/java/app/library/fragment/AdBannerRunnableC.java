/*
 * Builds a banner AdView for SongListFragment2, assigns it to the fragment's adBanner field, swaps
 * it into adContainer, sizes it as an anchored adaptive banner and loads it. Because getActivity
 * and getString are called, the fragment must be attached.
 */
package app.library.fragment;

import android.util.DisplayMetrics;

import ads.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.R;

public final class AdBannerRunnableC implements Runnable {
    public final SongListFragment2 fragment;

    public AdBannerRunnableC(SongListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        (fragment.adBanner = new AdView(fragment.getActivity())).setAdUnitId(fragment.getString(R.string.banner_id));
        // The container is emptied before the add, so running this again replaces the banner
        // rather than stacking a second one.
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(fragment.adBanner);
        DisplayMetrics metrics = AdUtils.getDisplayMetrics(fragment.getActivity().getWindowManager().getDefaultDisplay());
        float density = metrics.density;
        float containerWidth = fragment.adContainer.getWidth();
        // banner width in dp, falling back to the screen width before layout
        int adWidth = (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / density);
        // Example: a 1440 px container at density 3.0 gives 1440 / 3.0 = 480 dp. A width of 0
        // falls back to widthPixels.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(fragment.getActivity(), adWidth);
        AdRequest.Builder requestBuilder = AdUtils.createRequestBuilder(fragment.adBanner, adSize);
        AdRequest request = requestBuilder.build();
        fragment.adBanner.loadAd(request);
    }
}
