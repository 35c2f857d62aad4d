/*
 * Drives the booster screen of MainActivity under Robolectric and checks what each control does to
 * the music stream, the seek bar, the boost knob and the service's applied boost. Each test clicks
 * buttons or dispatches keys, then runs the main looper forward so that delayed work lands before
 * it asserts. Button pictures are compared by the resource ID their drawable came from, against
 * the first theme's selected and unselected arrays.
 */
package app.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;

import comm.vlmbost.volumebooster.App;
import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.StartApp;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.ThemeModel;
import comm.vlmbost.volumebooster.service.VolumeBoosterService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VolumeBoostFragmentTest {
    private MainActivity activity;
    private VolumeBoostFragment booster;
    private AudioManager audio;

    /**
     * Every test except the first calls this before touching a control, because the helpers below
     * read these fields.
     */
    private void launch() {
        activity = AppHost.launch();
        booster = activity.playerFragment;
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Lets the fragment's delayed boosts and restores run. */
    private static void settle() {
        // Uses a fixed 400 ms of simulated time, so the fragment's delays must fit inside it for
        // the assertions to see their result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static int image(ImageView view) {
        // Returns the resource ID the drawable was inflated from, so a button's picture compares
        // as an int against the theme arrays.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void key(int code) {
        // Sends both the down and the up event through the activity, as a hardware key would, then
        // settles so any delayed restore runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    @Test
    public void startOpensTheBoosterWithItsServiceAndAds() {
        AppHost.reset();
        StartApp.installHost();
        AppHost.controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Reads the first service start the activity queued, which must name VolumeBoosterService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(VolumeBoosterService.class.getName(), service.getComponent().getClassName());
        AppHost.idle();
        assertTrue(StartApp.services.get(VolumeBoosterService.class.getName()) instanceof VolumeBoosterService);
        activity = AppHost.controller.get();
        booster = activity.playerFragment;
        assertTrue(booster.isVisible());
        assertEquals(0xFF212121, ((ColorDrawable) booster.getView().getBackground()).getColor());
        assertEquals("no", activity.getSharedPreferences("MyPrefsFilevolbooster", Context.MODE_PRIVATE)
                .getString("no", null));
        // No ad loads in the test, so the banner is attached with its unit ID from resources but
        // has no child views.
        AdView banner = booster.adBanner;
        assertEquals(activity.getString(R.string.banner_id), banner.getAdUnitId());
        assertEquals(banner, booster.adContainer.getChildAt(0));
        assertEquals(0, banner.getChildCount());
        // The process comes to the front (the process owner is shared by all tests in a run).
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        AppHost.idle();
        // Moving the process from stopped to started makes the app-open manager record this
        // activity and try a load, which fails, is logged and leaves no ad.
        assertEquals(activity, App.appOpenManager.currentActivity);
        assertNull(App.appOpenManager.appOpenAd);
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream()
                .anyMatch(log -> log.msg.startsWith("onAdFailedToLoad")));
    }

    @Test
    public void presetsSetVolumeKnobBoostAndMarkTheirButton() {
        launch();
        ImageView[] buttons = {booster.normalButton, booster.oneTwentyFiveButton, booster.oneFiftyButton,
                booster.oneSeventyFiveButton, booster.twoHundredButton, booster.maxButton};
        // Gives each button's index into the theme's image arrays; slot 2 belongs to the mute
        // button.
        int[] slots = {0, 3, 4, 5, 6, 1};
        // Knob progress rises by 4 per preset, and the knob turns 13.5 degrees per step plus the
        // theme offset, so the 150% preset at 8 sits 108 degrees past the offset.
        int[] knob = {0, 4, 8, 12, 16, 20};
        // Gives the boost the service ends up applying for each preset, from 1 for normal to 99
        // for max.
        int[] boost = {1, 20, 40, 60, 80, 99};
        shadowOf(audio).setStreamMaxVolume(25);      // a device with more steps than the bar's 15
        ThemeModel theme = App.themes.get(0);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            settle();
            // Every preset leaves both the stream and the bar at 15, even though the stream max
            // was raised to 25.
            assertEquals(15, volume());
            assertEquals(15, booster.volumeSeekBar.getProgress());
            assertEquals(knob[i], booster.volumeController.getProgress());
            assertEquals(knob[i] * 13.5f + theme.offset, booster.boostKnob.getRotation(), 0.01f);
            assertEquals(boost[i], VolumeBoosterService.lastAppliedBoost);
            for (int j = 0; j < buttons.length; j++) {
                // Only the clicked preset shows its selected image; every other button shows the
                // unselected image for its slot.
                assertEquals(i == j ? theme.selectedButtons[slots[j]] : theme.unselectedButtons[slots[j]],
                        image(buttons[j]));
            }
        }
        assertTrue(VolumeBoosterService.loudnessEnhancer.getEnabled());
        // The running service's VolumeResetTask puts the chosen boost back.
        VolumeBoosterService.applyVolume(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VolumeBoosterService.RESET_INTERVAL_MS));
        assertEquals(99, VolumeBoosterService.lastAppliedBoost);
        assertTrue(VolumeBoosterService.loudnessEnhancer.getEnabled());
        // The booster's view made again (music player, then back) shows the chosen boost.
        AppHost.openTab(activity, 1);
        activity.onBackPressed();
        AppHost.idle();
        settle();
        assertEquals(20, booster.volumeController.getProgress());
    }

    @Test
    public void muteZeroesAndUnmuteBringsBackThePreset() {
        launch();
        booster.oneFiftyButton.performClick();
        settle();
        booster.muteButton.performClick();
        settle();
        // Mute drops the stream, the bar and the knob to 0 and the boost to 1, and lights the mute
        // button in place of the preset.
        assertEquals(0, volume());
        assertEquals(0, booster.volumeSeekBar.getProgress());
        assertEquals(0, booster.volumeController.getProgress());
        assertEquals(1, VolumeBoosterService.lastAppliedBoost);
        assertEquals(App.themes.get(0).selectedButtons[2], image(booster.muteButton));
        assertEquals(App.themes.get(0).unselectedButtons[4], image(booster.oneFiftyButton));

        booster.muteButton.performClick();
        settle();
        // A second click brings back the 150% preset's knob of 8 and boost of 40 and swaps the two
        // images back.
        assertEquals(8, booster.volumeController.getProgress());
        assertEquals(40, VolumeBoosterService.lastAppliedBoost);
        assertEquals(App.themes.get(0).selectedButtons[4], image(booster.oneFiftyButton));
        assertEquals(App.themes.get(0).unselectedButtons[2], image(booster.muteButton));
    }

    @Test
    public void volumeBarAndKeysChangeTheStreamAndKeysLeaveMute() {
        launch();
        // Calling onKeyDown on the bar directly moves it one step left, taking the stream from 15
        // to 14.
        booster.volumeSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(14, volume());
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(13, volume());
        assertEquals(13, booster.volumeSeekBar.getProgress());
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(14, volume());
        assertEquals(14, booster.volumeSeekBar.getProgress());

        booster.oneSeventyFiveButton.performClick();
        settle();
        booster.muteButton.performClick();
        // While muted at 0, a volume-up key ends mute and raises the stream to 1, yet the knob
        // keeps the 175% preset's 12.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(booster.muteActive);
        assertEquals(1, volume());
        assertEquals(12, booster.volumeController.getProgress());
        assertEquals(App.themes.get(0).unselectedButtons[2], image(booster.muteButton));
    }

    @Test
    public void unmuteAfterAKeyRestoresTheRememberedVolumeAndBoost() {
        launch();
        booster.twoHundredButton.performClick();
        settle();
        booster.muteButton.performClick();
        // The first up key leaves mute, so the second one raises the stream to 2.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // Muting again and then unmuting must bring back the volume of 2 set by the keys, not the
        // preset's 15, along with knob 16 and boost 80, which is also saved in preferences under
        // boost.
        booster.muteButton.performClick();
        booster.muteButton.performClick();
        settle();
        assertEquals(2, volume());
        assertEquals(2, booster.volumeSeekBar.getProgress());
        assertEquals(16, booster.volumeController.getProgress());
        assertEquals(80, VolumeBoosterService.lastAppliedBoost);
        assertEquals(80, booster.preferences.getInt("boost", 0));
    }
}
