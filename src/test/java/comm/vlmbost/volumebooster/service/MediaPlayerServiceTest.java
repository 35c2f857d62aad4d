package comm.vlmbost.volumebooster.service;

import static comm.vlmbost.volumebooster.AppHost.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.StartApp;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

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

    /** Opens the library's Tracks tab from the booster and taps the row. */
    public static RecyclerView playTrack(MainActivity a, int row) {
        RecyclerView list = AppHost.openTab(a, 1).songsFragment.songRecycler;
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(AppHost.row(list, row));
        return list;
    }

    MediaPlayerService start(int row) {
        a = AppHost.launch();
        RecyclerView list = playTrack(a, row);
        tracks = new ArrayList<>(((app.ui.adapter.SongListAdapter) list.getAdapter()).songs);
        return StartApp.player;
    }

    static String playing(MediaPlayerService s) {
        return s.activeAudio.getTitle();
    }

    @Test
    public void tappedTrackPlaysAndThePlayersControlIt() {
        MediaPlayerService s = start(1);
        SongModel song = tracks.get(1);
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
        assertEquals(song.getTitle(), a.miniTitle.getText().toString());
        assertEquals(View.VISIBLE, a.playerSheet.getVisibility());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(song.getTitle(), NotificationCompat.getContentTitle(n).toString());

        tap(a.playerNext);
        assertEquals(tracks.get(2).getTitle(), playing(s));
        tap(a.playerPrev);
        assertEquals(song.getTitle(), playing(s));
        tap(a.playerPlay);
        assertFalse(s.isPlaying());
        tap(a.playerPlay);
        assertTrue(s.isPlaying());

        // The booster's peek controls.
        a.onBackPressed();
        AppHost.idle();
        // The booster made again spans the song on its seek bar: a touch at the middle seeks to half.
        SeekBar bar = a.playerFragment.progressSeekBar;
        assertEquals(MediaPlayerService.mediaPlayer.getDuration(), bar.getMax());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        AppHost.idle();
        assertEquals(bar.getMax() / 2, MediaPlayerService.mediaPlayer.getCurrentPosition(), bar.getMax() / 10);
        tap(a.playerFragment.peekNextButton);
        assertEquals(tracks.get(2).getTitle(), playing(s));
        assertEquals(tracks.get(2).getTitle(), a.playerFragment.peekNameText.getText().toString());
        tap(a.playerFragment.peekPlayButton);
        assertFalse(s.isPlaying());
        tap(a.playerFragment.peekPlayButton);
        assertTrue(s.isPlaying());
        tap(a.playerFragment.peekPrevButton);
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
        tap(a.shuffleButton);
        assertTrue(a.preferences.getBoolean("SHUFFLE1", false));
        assertEquals(song, s.audioList.get(0));
        assertEquals(0, s.audioIndex);
        assertEquals(new HashSet<>(tracks), new HashSet<>(s.audioList));
        assertTrue(s.isPlaying());
        tap(a.shuffleButton);
        assertEquals(tracks, s.audioList);
        assertEquals(1, s.audioIndex);

        // Repeat: the song ending plays again.
        tap(a.repeatButton);
        shadowOf(MediaPlayerService.mediaPlayer).invokeCompletionListener();
        AppHost.idle();
        assertTrue(s.isPlaying());
        assertEquals(song.getTitle(), playing(s));
    }

    @Test
    public void endOfQueueAndPreviousAtTheFirstSong() {
        MediaPlayerService s = start(5);
        // Without repeat, the end of the last song stops playback there.
        shadowOf(MediaPlayerService.mediaPlayer).invokeCompletionListener();
        AppHost.idle();
        assertFalse(s.isPlaying());
        assertEquals(5, s.audioIndex);
        assertEquals(tracks.get(5).getTitle(), a.miniTitle.getText().toString());
        // With repeat, it plays again.
        tap(a.repeatButton);
        shadowOf(MediaPlayerService.mediaPlayer).invokeCompletionListener();
        AppHost.idle();
        assertTrue(s.isPlaying());
        assertEquals(tracks.get(5).getTitle(), playing(s));
        // Next after the last goes to the first; previous at the first goes to the last.
        tap(a.playerNext);
        assertEquals(tracks.get(0).getTitle(), playing(s));
        tap(a.playerPrev);
        assertEquals(tracks.get(5).getTitle(), playing(s));
        // The screen made again (the device turned) shows the song in the mini player.
        AppHost.controller.recreate();
        AppHost.idle();
        a = AppHost.controller.get();
        assertEquals(View.VISIBLE, a.playerSheet.getVisibility());
        assertEquals(tracks.get(5).getTitle(), a.miniTitle.getText().toString());
    }

    @Test
    public void callDoesNotResumeAPauseTheUserMade() {
        MediaPlayerService s = start(0);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        tap(a.miniPlay);
        assertFalse(s.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertFalse(s.isPlaying());
        // Playing again: ringing, answered, hung up resumes once where it stopped.
        tap(a.miniPlay);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertFalse(s.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertTrue(s.isPlaying());
        assertEquals(tracks.get(0).getTitle(), playing(s));
        // Paused by a call, then played and paused by the user: the call's end leaves it paused.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        tap(a.miniPlay);
        tap(a.miniPlay);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AppHost.idle();
        assertFalse(s.isPlaying());
    }
}
