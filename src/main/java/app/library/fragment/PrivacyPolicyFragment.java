/*
 * Shows the bundled privacy policy page in a WebView under a toolbar. The toolbar's home button
 * asks the host to open its drawer. onCreateView binds the views and queues the banner loader on
 * the ad container. onViewCreated then installs the toolbar as the action bar and notifies the
 * host through PlayerListener, which onAttach stores when the host implements it.
 */
package app.library.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.listener.PlayerListener;

import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.R;

public class PrivacyPolicyFragment extends Fragment {
    public PlayerListener listener;
    public Toolbar toolbar;
    public AppCompatActivity activity;
    public FrameLayout adContainer;
    public AdView adView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        // Notifies the host through PlayerListener before the toolbar is configured.
        listener.onScreenShown(3, false);

        // The toolbar must become the support action bar before getSupportActionBar, or the calls
        // below would act on a different bar.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        Resources resources = getResources();
        // The menu icon is tinted with the accent colour of the first entry in App.themes and used
        // as the up indicator, so the home button looks like a drawer toggle.
        Drawable drawable = resources.getDrawable(R.drawable.ic_menu, null);
        drawable.setColorFilter(App.themes.get(0).accentColor, PorterDuff.Mode.SRC_IN);
        actionBar.setHomeAsUpIndicator(drawable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerListener)
            listener = (PlayerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        // Without this the fragment would not receive onOptionsItemSelected for the home button.
        setHasOptionsMenu(true);

        adContainer = view.findViewById(R.id.ad_view_container);
        // Posting defers ad loading until the container is attached. If the container still has
        // zero width then, the loader falls back to the screen width.
        adContainer.post(new PrivacyPolicyAdLoader(this));

        WebView webView = view.findViewById(R.id.privacypolicyweb);
        // JavaScript is enabled for the page loaded from the app's assets folder below.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("file:///android_asset/privacypolicy.html");
        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            listener.onDrawerOpen();
        }
        // Returning false for every item lets normal menu processing continue after the drawer
        // request.
        return false;
    }
}
