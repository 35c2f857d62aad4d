/*
 * Shows the theme previews and reports whether the chosen theme differs from the saved one.
 * onCreate sets up the banner and requests an interstitial ad. It also reads the saved "theme"
 * index from the "boost_volume" preferences and hands the previews and that index to ThemeAdapter.
 * Leaving through back or any toolbar item returns RESULT_OK with a "themeChanged" flag, showing
 * the interstitial first if one has been set.
 */
package comm.vlmbost.volumebooster.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import comm.vlmbost.volumebooster.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.listener.CompletionListener;
import app.ui.adapter.ThemeAdapter;
import app.ui.callbacks.ThemeAdLoadCallback;
import app.ui.callbacks.ThemeAdSetup;
import app.ui.callbacks.ThemeFullScreenCallback;

public class ThemeActivity extends AppCompatActivity {
    public RecyclerView themeList;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public int selectedTheme;
    public SharedPreferences prefs;
    public ThemeAdapter themeAdapter;
    public AdView adView;

    /**
     * Five preview images handed to ThemeAdapter together with the saved theme index.
     */
    public int[] themeDrawables = {R.drawable.theme_ss_1,R.drawable.theme_ss_2,R.drawable.theme_ss_3,R.drawable.theme_ss_4,R.drawable.theme_ss_5};

    public InterstitialAd interstitialAd;
    public String adLogTag = "adsLog";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new ThemeAdSetup(this));
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        // The load result goes to ThemeAdLoadCallback; interstitialAd stays null until it is
        // assigned.
        InterstitialAd.load(this,getString(R.string.full_id),adRequest,new ThemeAdLoadCallback(this));

        themeList = findViewById(R.id.themeChooser);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);
        actionBar.setDisplayShowTitleEnabled(false);
        prefs = getSharedPreferences("boost_volume", MODE_PRIVATE);
        // Defaults to 0 when no theme has been saved.
        initialTheme = prefs.getInt("theme",0);
        // Both start equal, so leaving without a change reports themeChanged as false.
        selectedTheme = initialTheme;
        themeAdapter = new ThemeAdapter(this ,themeDrawables, initialTheme, new ThemeListener(this));
        themeList.setAdapter(themeAdapter);
    }

    /**
     * The theme saved when the screen opened, compared against selectedTheme on exit.
     */
    public int initialTheme;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, leaves the screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // For example, opening on theme 0 with selectedTheme now 3 reports true.
        if (initialTheme != selectedTheme)
            data.putExtra("themeChanged",true);
        else
            data.putExtra("themeChanged",false);
        setResult(RESULT_OK,data);
        // With no ad loaded, the screen still finishes and only logs.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new ThemeFullScreenCallback(this));
        } else {
            Log.d(adLogTag, "The interstitial ad wasn't ready yet.");
        }
        finish();
    }

    /**
     * The adapter's listener: a theme tap (ThemeClickListener) reaches this activity through it.
     */
    public static class ThemeListener implements CompletionListener {
        public final ThemeActivity activity;

        public ThemeListener(ThemeActivity activity) {
            this.activity = activity;
        }
    }
}
