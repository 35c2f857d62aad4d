package comm.vlmbost.volumebooster.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.library.fragment.MainFragment;
import app.library.fragment.TrackListFragment;
import app.ui.SafeClickListener;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.StartApp;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

/** Job 11: playback from a tapped track, the mini/full player and peek controls, calls, shuffle, repeat. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    MainActivity a;
    List<SongModel> tracks;

    @Before
    public void reset() {
        MainActivity.isServiceBound = false;
        MainActivity.playerService = null;
        MainActivity.queueAdapter = null;
        MainActivity.currentIndex = -1;
        MainActivity.currentPlayer = null;
        MediaPlayerService.mediaPlayer = null;
        SafeClickListener.lastClickTime = -100000;
    }

    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(v.performClick());
        AppHost.idle();
    }

    /** Starts the app, opens the library's Tracks tab from the booster and taps the row. */
    public static RecyclerView playTrack(MainActivity a, int row) throws Exception {
        click(a.playerFragment.musicButton);
        MainFragment main = (MainFragment) a.currentFragment();
        main.tabLayout.getTabAt(1).select();
        AppHost.idle();
        RecyclerView list = null;
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof TrackListFragment) list = ((TrackListFragment) f).songRecycler;
        }
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(5);
            AppHost.idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(row).itemView);
        return list;
    }

    MediaPlayerService start(int row) throws Exception {
        a = AppHost.launch();
        RecyclerView list = playTrack(a, row);
        tracks = new ArrayList<>(((app.ui.adapter.SongListAdapter) list.getAdapter()).songs);
        return StartApp.player;
    }

    static String playing(MediaPlayerService s) {
        return s.activeAudio.getTitle();
    }

    @Test
    public void tappedTrackPlaysAndThePlayersControlIt() throws Exception {
        MediaPlayerService s = start(1);
        SongModel song = tracks.get(1);
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
        assertEquals(song.getTitle(), a.miniTitle.getText().toString());
        assertEquals(View.VISIBLE, a.playerSheet.getVisibility());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(song.getTitle(), NotificationCompat.getContentTitle(n).toString());

        click(a.playerNext);
        assertEquals(tracks.get(2).getTitle(), playing(s));
        click(a.playerPrev);
        assertEquals(song.getTitle(), playing(s));
        click(a.playerPlay);
        assertFalse(s.isPlaying());
        click(a.playerPlay);
        assertTrue(s.isPlaying());

        // The booster's peek controls.
        a.onBackPressed();
        AppHost.idle();
        click(a.playerFragment.peekNextButton);
        assertEquals(tracks.get(2).getTitle(), playing(s));
        assertEquals(tracks.get(2).getTitle(), a.playerFragment.peekNameText.getText().toString());
        click(a.playerFragment.peekPlayButton);
        assertFalse(s.isPlaying());
        click(a.playerFragment.peekPlayButton);
        assertTrue(s.isPlaying());
        click(a.playerFragment.peekPrevButton);
        assertEquals(song.getTitle(), playing(s));

        // A ringing call pauses; the idle line resumes.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        AppHost.idle();
        assertFalse(s.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertTrue(s.isPlaying());

        // Shuffle: the playing song first, then the rest; off: back to the list order.
        click(a.shuffleButton);
        assertTrue(a.preferences.getBoolean("SHUFFLE1", false));
        assertEquals(song, s.audioList.get(0));
        assertEquals(0, s.audioIndex);
        assertEquals(new HashSet<>(tracks), new HashSet<>(s.audioList));
        assertTrue(s.isPlaying());
        click(a.shuffleButton);
        assertEquals(tracks, s.audioList);
        assertEquals(1, s.audioIndex);

        // Repeat: the song ending plays again.
        click(a.repeatButton);
        shadowOf(MediaPlayerService.mediaPlayer).invokeCompletionListener();
        AppHost.idle();
        assertTrue(s.isPlaying());
        assertEquals(song.getTitle(), playing(s));
    }

    @Test
    public void endOfQueueAndPreviousAtTheFirstSong() throws Exception {
        MediaPlayerService s = start(5);
        // Without repeat, the end of the last song stops playback there.
        shadowOf(MediaPlayerService.mediaPlayer).invokeCompletionListener();
        AppHost.idle();
        assertFalse(s.isPlaying());
        assertEquals(5, s.audioIndex);
        assertEquals(tracks.get(5).getTitle(), a.miniTitle.getText().toString());
        // With repeat, it plays again.
        click(a.repeatButton);
        shadowOf(MediaPlayerService.mediaPlayer).invokeCompletionListener();
        AppHost.idle();
        assertTrue(s.isPlaying());
        assertEquals(tracks.get(5).getTitle(), playing(s));
        // Next after the last goes to the first; previous at the first goes to the last.
        click(a.playerNext);
        assertEquals(tracks.get(0).getTitle(), playing(s));
        click(a.playerPrev);
        assertEquals(tracks.get(5).getTitle(), playing(s));
    }

    @Test
    public void callDoesNotResumeAPauseTheUserMade() throws Exception {
        MediaPlayerService s = start(0);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        click(a.miniPlay);
        assertFalse(s.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertFalse(s.isPlaying());
        // Playing again: ringing, answered, hung up resumes once where it stopped.
        click(a.miniPlay);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertFalse(s.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertTrue(s.isPlaying());
        assertEquals(tracks.get(0).getTitle(), playing(s));
        // Paused by a call, then played and paused by the user: the call's end leaves it paused.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        click(a.miniPlay);
        click(a.miniPlay);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertFalse(s.isPlaying());
    }
}
