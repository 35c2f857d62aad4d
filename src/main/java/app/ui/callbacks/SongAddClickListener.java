/*
 * Puts a swiped-away song back into the queue when its add button is tapped. The song goes into
 * MainActivity.queueAdapter at once; 500 ms later the activity's currentQueue is rebuilt from the
 * adapter, the current song's index is found by id, the queue goes to the player service if bound,
 * and the queue is saved. In shuffle mode the song is also put back into the saved unshuffled list
 * at the removedSongIndex that SongPlayRunnable recorded when it was removed.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.ui.SafeClickListener;
import app.ui.SongPreferences;
import app.ui.adapter.CurrentSongAdapter;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.activity.SongSwipeListener;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

public class SongAddClickListener extends SafeClickListener {
    public final SongSwipeListener owner;
    public final int position;
    public final SongModel song;

    public SongAddClickListener(SongSwipeListener owner, int position, SongModel song) {
        this.owner = owner;
        this.position = position;
        this.song = song;
    }

    @Override
    public void onSafeClick(View v) {
        CurrentSongAdapter queueAdapter = MainActivity.queueAdapter;
        // position must be between 0 and the queue size, or add throws before anything is
        // scheduled.
        queueAdapter.items.add(position, song);
        queueAdapter.notifyItemRangeInserted(position, 1);
        // The no-argument Handler posts to the looper of the thread that runs this click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity.queueAdapter.notifyDataSetChanged();
                    owner.globalLayoutListener.mainActivity.currentQueue = new ArrayList<>(MainActivity.queueAdapter.items);
                    int index = -1;
                    for (int i = 0; i < owner.globalLayoutListener.mainActivity.currentQueue.size(); i++) {
                        // Matches by id with no break, so the last match wins; index stays -1 if
                        // the current song is absent.
                        if (owner.globalLayoutListener.mainActivity.currentQueue.get(i).getId().equals(owner.globalLayoutListener.mainActivity.currentSong.getId()))
                            index = i;
                    }
                    if (MainActivity.isServiceBound)
                        MainActivity.playerService.setQueue(owner.globalLayoutListener.mainActivity.currentQueue, index);
                    if (!owner.globalLayoutListener.mainActivity.preferences.getBoolean("SHUFFLE1", false)) {
                        owner.globalLayoutListener.mainActivity.queueManager.saveAudioIndex(index);
                        owner.globalLayoutListener.mainActivity.queueManager.saveAudioList(owner.globalLayoutListener.mainActivity.currentQueue);
                    } else {
                        // With index -1 this get throws, and the catch below logs it, leaving the
                        // unshuffled list and currentIndex unchanged.
                        owner.globalLayoutListener.mainActivity.queueManager.saveCurrentSong(owner.globalLayoutListener.mainActivity.currentQueue.get(index));
                        owner.globalLayoutListener.mainActivity.queueManager.saveShuffledList(owner.globalLayoutListener.mainActivity.currentQueue);
                        // Puts the swiped song back into the saved unshuffled list at its remembered position.
                        SongPreferences queueManager = owner.globalLayoutListener.mainActivity.queueManager;
                        int insertAt = owner.globalLayoutListener.mainActivity.removedSongIndex;
                        ArrayList<SongModel> audioList = queueManager.getAudioList();
                        ArrayList<SongModel> restoredList = new ArrayList<>();
                        // For example, a saved list [A, B, C] with removedSongIndex 1 becomes [A,
                        // song, B, C]; an index above the list size makes get throw into the
                        // catch.
                        for (int i = 0; i < insertAt; i++) {
                            restoredList.add(audioList.get(i));
                        }
                        restoredList.add(song);
                        for (int i = insertAt; i < audioList.size(); i++) {
                            restoredList.add(audioList.get(i));
                        }
                        queueManager.saveAudioList(restoredList);
                    }
                    MainActivity.currentIndex = index;
                    MainActivity.queueAdapter.setCurrentPosition(MainActivity.currentIndex);
                } catch (Exception e) {
                    Log.e("exception", "" + e.getMessage());
                }
            }
        }, 500);
    }
}
