/*
 * Builds a banner AdView for PrivacyPolicyFragment, puts it alone into the fragment's ad container
 * and requests an anchored adaptive ad sized to that container's width. It reads the fragment's
 * activity and views, so it must run while the fragment is attached. PrivacyPolicyFragment posts
 * it to the container so that it runs after the view is attached.
 */
package app.library.fragment;

import android.util.DisplayMetrics;

import ads.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.R;

public final class PrivacyPolicyAdLoader implements Runnable {
    public final PrivacyPolicyFragment fragment;

    public PrivacyPolicyAdLoader(PrivacyPolicyFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        fragment.adView = new AdView(fragment.getActivity());
        fragment.adView.setAdUnitId(fragment.getString(R.string.banner_id));
        // Clearing the container first keeps a second run from stacking another banner beside the
        // first.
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
        // Pixel width becomes dp by dividing by density. For example, 720 px at density 2.0 gives
        // 360 dp; a fractional result is truncated.
        adWidth = (int) (widthPixels / density);
        // The SDK chooses the banner height to match this dp width in the current orientation.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(fragment.getActivity(), adWidth);
        adRequest = AdUtils.createRequestBuilder(fragment.adView, adSize);
        AdRequest request = adRequest.build();
        fragment.adView.loadAd(request);
    }
}
