/*
 * Builds a banner AdView for VolumeBoostFragment, stored in its adBanner field, puts it alone into
 * the fragment's ad container and loads an anchored adaptive ad sized to the container's width. It
 * reads the fragment's activity and views, so it must run while the fragment is attached and its
 * view is present.
 */
package app.library.fragment;

import android.util.DisplayMetrics;

import ads.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.R;

public final class ThirdBannerAdLoader implements Runnable {
    public final VolumeBoostFragment fragment;

    public ThirdBannerAdLoader(VolumeBoostFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        fragment.adBanner = new AdView(fragment.getActivity());
        fragment.adBanner.setAdUnitId(fragment.getString(R.string.banner_id));
        // Clearing the container before adding keeps repeated runs from leaving more than one
        // banner inside it.
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(fragment.adBanner);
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
        // Pixel width is turned into dp by dividing by density and truncating. For example, 800 px
        // at density 1.5 gives 533.3, so 533 dp is used.
        adWidth = (int) (widthPixels / density);
        // The SDK sizes the anchored banner's height for this dp width in the current orientation.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(fragment.getActivity(), adWidth);
        adRequest = AdUtils.createRequestBuilder(fragment.adBanner, adSize);
        AdRequest request = adRequest.build();
        fragment.adBanner.loadAd(request);
    }
}
