/*
 * Builds a banner AdView for MainFragment, places it as the only child of the fragment's ad
 * container and loads an anchored adaptive ad. The ad is sized to the container's width. Because
 * it reads the fragment's activity and views, it must run while the fragment is attached and its
 * view exists.
 */
package app.library.fragment;

import android.util.DisplayMetrics;

import ads.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.R;

public final class FirstBannerAdLoader implements Runnable {
    public final MainFragment fragment;

    public FirstBannerAdLoader(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        fragment.adView = new AdView(fragment.getActivity());
        fragment.adView.setAdUnitId(fragment.getString(R.string.banner_id));
        // Removing earlier children means repeated runs leave a single banner in the container.
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(fragment.adView);
        float density;
        int adWidth;
        AdSize adSize;
        AdRequest.Builder adRequest;
        DisplayMetrics displayMetrics = AdUtils.getDisplayMetrics(fragment.getActivity().getWindowManager().getDefaultDisplay());
        density = displayMetrics.density;
        float widthPixels = fragment.adContainer.getWidth();
        // Container not laid out yet: fall back to the screen width.
        if (widthPixels == 0)
            widthPixels = displayMetrics.widthPixels;
        // Pixels are converted to density-independent units for the ad size. For example, a 1080
        // px width at density 2.75 gives 392.7, which truncates to 392 dp.
        adWidth = (int) (widthPixels / density);
        // The SDK picks the banner height for this width in the current orientation.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(fragment.getActivity(), adWidth);
        adRequest = AdUtils.createRequestBuilder(fragment.adView, adSize);
        AdRequest request = adRequest.build();
        fragment.adView.loadAd(request);
    }
}
