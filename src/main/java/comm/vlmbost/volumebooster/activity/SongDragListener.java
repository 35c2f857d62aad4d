package comm.vlmbost.volumebooster.activity;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;

import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Keeps a reference to the GlobalLayoutListener that registered it on the queue list. A drop
 * re-syncs the queue as SongPlayRunnable does: the activity's copy, the playing row, the service
 * and the saved lists.
 */
public class SongDragListener implements OnItemDragListener<SongModel> {
    public final GlobalLayoutListener globalLayoutListener;
    public SongDragListener(GlobalLayoutListener globalLayoutListener) {this.globalLayoutListener = globalLayoutListener;}

    @Override
    public void onItemDragged(int previousPosition, int newPosition, SongModel item) {
    }

    @Override
    public void onItemDropped(int initialPosition, int finalPosition, SongModel item) {
        MainActivity activity = globalLayoutListener.mainActivity;
        activity.currentQueue = new ArrayList<>(MainActivity.queueAdapter.getItems());
        int index = Math.max(activity.currentQueue.indexOf(activity.currentSong), 0);
        MainActivity.queueAdapter.setCurrentPosition(index);
        if (MainActivity.isServiceBound)
            MainActivity.playerService.setQueue(activity.currentQueue, index);
        if (activity.preferences.getBoolean("SHUFFLE1", false)) {
            if (!activity.currentQueue.isEmpty())
                activity.queueManager.saveCurrentSong(activity.currentQueue.get(index));
            activity.queueManager.saveShuffledList(activity.currentQueue);
        } else {
            activity.queueManager.saveAudioList(activity.currentQueue);
        }
        activity.queueManager.saveAudioIndex(index);
        MainActivity.currentIndex = index;
    }
}
