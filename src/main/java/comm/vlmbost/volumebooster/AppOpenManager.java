/*
 * Ties app-open ads to the process lifecycle. Each time the whole process comes to the foreground,
 * onStart calls showAdIfAvailable. If an ad is loaded, none is showing and an activity is known,
 * the ad is shown over that activity; otherwise a load starts so one is ready next time. The
 * activity callbacks keep currentActivity on the activity last started or resumed and clear it
 * when that activity is destroyed. Each ad is used once: dismissing it drops the reference and
 * loads the next one, and isShowingAd keeps a second show from starting on top.
 */
package comm.vlmbost.volumebooster;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, once one has loaded; otherwise
 * starts loading one for the next time. Keeps the activity in front to show the ad on.
 * AppOpenManager_LifecycleAdapter forwards the process's ON_START to onStart.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";

    /**
     * Static, so it is shared by every instance; it is raised only once the ad is actually on
     * screen and cleared on dismissal.
     */
    public static boolean isShowingAd = false;

    public final App myApplication;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;

    /**
     * The App passed in is both the context for loading ads and the source of activity callbacks.
     */
    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the app's first activity starts after all of
        // them had stopped, not on every switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The first ON_START normally finds no ad yet, so it only starts the first load.
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    /** Requests an ad; the result arrives later on the main thread. */
    public void fetchAd() {
        // A loaded ad that has not been shown is kept, and no second request is made while it is
        // held.
        if (isAdAvailable()) {
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The ad is only stored here; it appears at the next ON_START, not now.
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure appOpenAd stays null, so the next foreground start tries again.
                Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Shows the loaded ad over the current activity, or fetches one when none is ready. */
    public void showAdIfAvailable() {
        // All three must hold: no ad already on screen, a loaded ad, and an activity to show it
        // on.
        if (!isShowingAd && isAdAvailable() && currentActivity != null) {
            Log.d(LOG_TAG, "Will show ad.");
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The used ad is dropped before fetching, because fetchAd returns at once
                    // while isAdAvailable is still true.
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The flag is raised here, when the ad appears, not when show is called.
                    isShowingAd = true;
                }
            });
            appOpenAd.show(currentActivity);
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // Also reached when an ad is loaded but no activity is known; fetchAd then returns at
            // once because an ad is held.
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Started and resumed both update the reference, so it follows the activity brought
        // forward last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity clears the reference; destroying an activity that was already
        // replaced leaves the newer one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
