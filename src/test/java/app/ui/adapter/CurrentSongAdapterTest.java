/*
 * Starts playback from the Tracks tab, expands the player and drives its queue RecyclerView with
 * synthetic touches and clicks. After each action, assertPlaying checks that the service,
 * MainActivity's static index and adapter, and the queue manager agree on the list and the playing
 * position, and that the row marks follow that position.
 */
package app.ui.adapter;

import static comm.vlmbost.volumebooster.AppHost.titles;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.SafeClickListener;

import comm.vlmbost.volumebooster.AppHost;
import comm.vlmbost.volumebooster.StartApp;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.service.MediaPlayerService;
import comm.vlmbost.volumebooster.service.MediaPlayerServiceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 12: the queue in the player sheet: playing row marked, tap jumps, swipe with undo, drag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CurrentSongAdapterTest {
    MainActivity a;
    RecyclerView queue;

    /** Plays a track from the Tracks tab and opens the full player with the queue. */
    void start(int row) {
        a = AppHost.launch();
        MediaPlayerServiceTest.playTrack(a, row);
        // The 600 ms lets playback start; the click on peekView then expands the full player, and
        // 500 ms lets it open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.peekView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        queue = a.currentListView;
    }

    CurrentSongAdapter.CurrentSongViewHolder row(int i) {
        // Returns null for a row that is not laid out; the 1000dp-tall screen configured above
        // gives room for the six rows the assertions loop over.
        return (CurrentSongAdapter.CurrentSongViewHolder) queue.findViewHolderForAdapterPosition(i);
    }

    /** Presses at (x, y) of the queue and moves by (dx, dy) in steps, then lets go. */
    void touch(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        queue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 16; i++) {
            // Sends sixteen moves 16 ms apart, each covering i/16 of the distance, so the eighth
            // is halfway; idling after each one lets the touch handling see gradual motion.
            queue.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 16, y + dy * i / 16, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        queue.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // The 600 ms lets the swipe or drop animation finish before the host idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.idle();
    }

    void swipe(int i) {
        View v = row(i).itemView;
        // Starts 100 px in from the row's left edge at its vertical middle and moves right by 80%
        // of its width, with no vertical motion.
        touch(v.getLeft() + 100, v.getTop() + v.getHeight() / 2f, v.getWidth() * 0.8f, 0);
    }

    void assertPlaying(String title, int index) {
        MediaPlayerService s = StartApp.player;
        assertTrue(s.isPlaying());
        assertEquals(title, s.activeAudio.getTitle());
        assertEquals(index, s.audioIndex);
        assertEquals(index, MainActivity.currentIndex);
        assertEquals(titles(s.audioList), titles(MainActivity.queueAdapter.items));
        assertEquals(titles(s.audioList), titles(a.queueManager.getAudioList()));
        assertEquals(index, a.queueManager.getAudioIndex());
        for (int i = 0; i < queue.getAdapter().getItemCount(); i++) {
            // Only the playing row shows the animation, and only that row hides its drag handle.
            assertEquals(i == index ? View.VISIBLE : View.GONE, row(i).playingAnimation.getVisibility());
            assertEquals(i == index ? View.GONE : View.VISIBLE, row(i).dragHandle.getVisibility());
        }
    }

    @Test
    public void queueMarksThePlayingRowTapJumpsDragReorders() {
        start(1);
        assertEquals(6, queue.getAdapter().getItemCount());
        assertEquals("Blue Hour", row(1).titleView.getText().toString());
        assertPlaying("Blue Hour", 1);
        List<String> order = titles(MainActivity.queueAdapter.items);

        // Tapping row 3 plays that song at index 3 and updates the mini player's title.
        row(3).itemView.performClick();
        AppHost.idle();
        assertPlaying(order.get(3), 3);
        assertEquals(order.get(3), a.miniTitle.getText().toString());

        // Drag row 4 by its handle up two rows: the playing row moves down one.
        View handle = row(4).dragHandle;
        View item = row(4).itemView;
        // Pressing row 4's handle and moving up 2.5 row heights drops the row at index 2; for
        // [A,B,C,D,E,F] with D playing, the list becomes [A,B,E,C,D,F] and D is now at 4.
        touch(handle.getLeft() + handle.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0, -2.5f * item.getHeight());
        order.add(2, order.remove(4));
        assertEquals(order, titles(MainActivity.queueAdapter.items));
        assertPlaying(order.get(4), 4);
        AppHost.assertNothingLeftOpen();
    }

    @Test
    public void swipeRemovesARowBeforeThePlayingOneAndUndoPutsItBack() {
        start(3);
        List<String> order = titles(MainActivity.queueAdapter.items);
        // The playing row cannot be swiped away.
        swipe(3);
        assertEquals(order, titles(MainActivity.queueAdapter.items));

        swipe(0);
        List<String> left = new ArrayList<>(order);
        left.remove(0);
        assertEquals(left, titles(MainActivity.queueAdapter.items));
        // Removing a row above the playing one shifts the playing index from 3 to 2 without
        // changing the song.
        assertPlaying(order.get(3), 2);

        SafeClickListener.lastClickTime = -100000;
        View undo = AppHost.findText(a.getWindow().getDecorView(), "Undo");
        assertNotNull(undo);
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.idle();
        assertEquals(order, titles(MainActivity.queueAdapter.items));
        // Undo puts the row back at the top and the playing index back to 3.
        assertPlaying(order.get(3), 3);
    }

    @Test
    public void swipeInShuffleKeepsTheSongOutOfTheListOrderUnlessUndone() {
        start(1);
        List<String> order = titles(MainActivity.queueAdapter.items);
        a.shuffleButton.performClick();
        AppHost.idle();
        // The title is read after shuffle is turned on, so it comes from the shuffled order.
        String gone = row(2).titleView.getText().toString();
        swipe(2);
        // A second swipe, undone: that song stays in its place.
        swipe(3);
        SafeClickListener.lastClickTime = -100000;
        AppHost.findText(a.getWindow().getDecorView(), "Undo").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Turning shuffle off gives back the original order minus the swiped song, with Blue Hour
        // still playing at its shifted index.
        a.shuffleButton.performClick();
        AppHost.idle();
        order.remove(gone);
        assertEquals(order, titles(StartApp.player.audioList));
        assertPlaying("Blue Hour", order.indexOf("Blue Hour"));
    }
}
