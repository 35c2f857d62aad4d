package app.library.fragment;

import android.util.DisplayMetrics;

import comm.vlmbost.volumebooster.R;

/**
 * Builds a new banner view for the fragment and loads it. It creates views and changes the
 * container's children, so it must run on the main thread.
 */
public final class AdBannerRunnableC implements Runnable {
    public final SongListFragment2 fragment;

    public AdBannerRunnableC(SongListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        (fragment.adView = new d.f.b.a.a.i_2(fragment.f())).setAdUnitId(fragment.w(R.string.banner_id));
        // Old children are removed first so that running this again replaces the banner instead of
        // stacking a second one.
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(fragment.adView);
        DisplayMetrics metrics = d.b.a.a.a.v(fragment.f().getWindowManager().getDefaultDisplay());
        float density = metrics.density;
        float containerWidth = fragment.adContainer.getWidth();
        // banner width in dp, falling back to the screen width before layout
        int adWidth = (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / density);
        // getWidth is 0 before layout, so the screen width is used. For example, 1080 px at
        // density 2.75 gives 392; the cast truncates 392.7.
        d.f.b.a.a.g_2 adSize = d.f.b.a.a.g_2.a(fragment.f(), adWidth);
        d.f.b.a.a.f_2.a requestBuilder = d.b.a.a.a.w(fragment.adView, adSize);
        d.f.b.a.a.f_2 request = new d.f.b.a.a.f_2(requestBuilder);
        fragment.adView.a(request);
    }
}
