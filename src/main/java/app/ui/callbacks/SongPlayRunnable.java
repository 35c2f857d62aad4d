package app.ui.callbacks;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.activity.SongSwipeListener;
import comm.vlmbost.volumebooster.model.SongModel;

import app.ui.SongPreferences;

import java.util.ArrayList;

/**
 * Copies the adapter's queue, marks the current song, hands the queue to a bound service and saves
 * it. In shuffle mode it also takes the swiped song out of the unshuffled list.
 */
public class SongPlayRunnable implements Runnable {
    public final SongSwipeListener owner;
    public final SongModel song;

    public SongPlayRunnable(SongSwipeListener owner, SongModel song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public void run() {
        owner.globalLayoutListener.mainActivity.currentQueue = new ArrayList<>(MainActivity.queueAdapter.items);
        int index = -1;
        int removedIndex = 0;
        for (int i = 0; i < owner.globalLayoutListener.mainActivity.currentQueue.size(); i++) {
            // Matching here uses equals, not ids. The last match wins, and no match falls back to
            // index 0.
            if (owner.globalLayoutListener.mainActivity.currentQueue.get(i).equals(owner.globalLayoutListener.mainActivity.currentSong))
                index = i;
        }
        if (index < 0)
            index = 0;
        MainActivity.queueAdapter.setCurrentPosition(index);
        if (MainActivity.isServiceBound)
            MainActivity.playerService.setQueue(owner.globalLayoutListener.mainActivity.currentQueue, index);
        if (owner.globalLayoutListener.mainActivity.preferences.getBoolean("SHUFFLE1", false)) {
            // An empty queue makes get(0) throw here.
            owner.globalLayoutListener.mainActivity.queueManager.saveCurrentSong(owner.globalLayoutListener.mainActivity.currentQueue.get(index));
            owner.globalLayoutListener.mainActivity.queueManager.saveShuffledList(owner.globalLayoutListener.mainActivity.currentQueue);

            // Takes the swiped song out of the saved unshuffled list and remembers its position.
            SongPreferences queueManager = owner.globalLayoutListener.mainActivity.queueManager;
            ArrayList<SongModel> audioList = queueManager.getAudioList();
            // If no id matches, removedIndex stays 0 and nothing is removed.
            for (int i = 0; i < audioList.size(); i++) {
                if (song.getId().equals(audioList.get(i).getId())) {
                    removedIndex = i;
                    break;
                }
            }
            audioList.remove(song);
            queueManager.saveAudioList(audioList);
            // SongAddClickListener reads this position to put the song back in the same place.
            owner.globalLayoutListener.mainActivity.removedSongIndex = removedIndex;
        } else {
            owner.globalLayoutListener.mainActivity.queueManager.saveAudioIndex(index);
            owner.globalLayoutListener.mainActivity.queueManager.saveAudioList(owner.globalLayoutListener.mainActivity.currentQueue);
        }
        MainActivity.currentIndex = index;
    }
}
