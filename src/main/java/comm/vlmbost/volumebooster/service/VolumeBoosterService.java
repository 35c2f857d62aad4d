/*
 * Holds the boost as static state, so applyBoost works from any caller whether or not the service
 * is running, and VolumeResetTask reads the same fields. The service itself only runs the reset
 * loop: onCreate posts it on the main looper, each run reposts itself, and onDestroy removes it.
 */
package comm.vlmbost.volumebooster.service;

import android.app.Service;
import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.telephony.VolumeResetTask;

/**
 * Keeps the volume boost on the music output. The boost is a LoudnessEnhancer on the global
 * output mix (audio session 0) whose target gain grows with the boost percentage; a percentage of
 * 0 or 1 switches it off. While the service runs, VolumeResetTask puts the last boost back every
 * RESET_INTERVAL_MS, so the gain stays in force.
 */
public class VolumeBoosterService extends Service {
    private static final String TAG = "VolumeBoosterService";

    /** Target gain per boost percent: 100 percent is 1000 mB (+10 dB). */
    public static final int GAIN_MB_PER_PERCENT = 10;
    /**
     * Delay between two runs of VolumeResetTask, in milliseconds.
     */
    public static final long RESET_INTERVAL_MS = 1000;

    /** Boost percentage last asked for by applyBoost; VolumeResetTask reapplies it. */
    public static int currentBoost = 0;
    /** Boost percentage last applied to the enhancer. */
    public static int lastAppliedBoost = 0;
    /**
     * One enhancer shared by all callers. It is created on the first boost above 1 and set back to
     * null after a failure, so the next call tries to create it again.
     */
    public static LoudnessEnhancer loudnessEnhancer;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final VolumeResetTask volumeResetTask = new VolumeResetTask();
    public final Runnable resetLoop = new Runnable() {
        @Override
        public void run() {
            volumeResetTask.run();
            // Reposting after each run keeps the loop going until onDestroy removes the callback.
            handler.postDelayed(this, RESET_INTERVAL_MS);
        }
    };

    public static void applyBoost(int percent) {
        currentBoost = percent;
        applyVolume(percent);
    }

    public static void applyVolume(int percent) {
        lastAppliedBoost = percent;
        try {
            // The enhancer is disabled, not released, so the next boost reuses it.
            if (percent <= 1) {
                if (loudnessEnhancer != null) {
                    loudnessEnhancer.setEnabled(false);
                }
                return;
            }
            if (loudnessEnhancer == null) {
                loudnessEnhancer = new LoudnessEnhancer(0);
            }
            // For example, 150 percent sets 1500 mB, a gain of +15 dB.
            loudnessEnhancer.setTargetGain(percent * GAIN_MB_PER_PERCENT);
            loudnessEnhancer.setEnabled(true);
        } catch (RuntimeException e) {
            // The effect may be unavailable on this device; the boost then does nothing.
            Log.e(TAG, "applyVolume " + percent, e);
            loudnessEnhancer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(resetLoop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the reset loop in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(resetLoop);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
