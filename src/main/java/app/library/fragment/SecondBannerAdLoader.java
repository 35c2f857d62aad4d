/*
 * Builds a banner AdView for SongListFragment, makes it the sole child of the fragment's ad
 * container and loads an anchored adaptive ad sized to that container's width. Because it touches
 * the fragment's activity and views, it has to run while the fragment is attached and its view
 * exists.
 */
package app.library.fragment;

import android.util.DisplayMetrics;

import ads.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.R;

public final class SecondBannerAdLoader implements Runnable {
    public final SongListFragment fragment;

    public SecondBannerAdLoader(SongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        fragment.adView = new AdView(fragment.getActivity());
        fragment.adView.setAdUnitId(fragment.getString(R.string.banner_id));
        // Emptying the container first means each run leaves exactly the newly created banner in
        // it.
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
        // The width is converted from pixels to dp and truncated. For example, 1440 px at density
        // 3.5 gives 411.4, so 411 dp is used.
        adWidth = (int) (widthPixels / density);
        // The SDK returns an anchored banner size whose height suits this width in the current
        // orientation.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(fragment.getActivity(), adWidth);
        adRequest = AdUtils.createRequestBuilder(fragment.adView, adSize);
        AdRequest request = adRequest.build();
        fragment.adView.loadAd(request);
    }
}
