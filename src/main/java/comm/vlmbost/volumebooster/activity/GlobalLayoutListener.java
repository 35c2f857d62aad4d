/*
 * Finishes setting up MainActivity's queue once its peek view has been laid out. On the first
 * layout pass it records the peek height. It then loads the shuffled or the plain saved queue,
 * depending on the "SHUFFLE1" preference, and finds the current index. Next it either shows the
 * current song in the mini player and player fragment or hides the peek. Finally it attaches the
 * drag-and-swipe queue list with its listeners and starts the progress updater.
 */
package comm.vlmbost.volumebooster.activity;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;

import comm.vlmbost.volumebooster.model.SongModel;

import app.ui.adapter.CurrentSongAdapter;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity mainActivity;
    public GlobalLayoutListener(MainActivity mainActivity) {this.mainActivity = mainActivity;}

    @Override
    public void onGlobalLayout() {
        // peekHeight starts at -1 and a view height is never negative, so this block runs only on
        // the first callback.
        if (mainActivity.peekHeight == -1) {
            mainActivity.peekHeight = mainActivity.peekView.getHeight();
            if (mainActivity.preferences.getBoolean("SHUFFLE1", false)) {
                Log.e("sharedPrefrence", "heya");
                mainActivity.currentQueue = mainActivity.queueManager.getShuffledList();
                SongModel currentSong = mainActivity.queueManager.getCurrentSong();
                // Finds the saved current song in the shuffled list by key; e.g. if its key
                // matches the third entry, currentIndex becomes 2. With no match, currentIndex
                // keeps its previous value.
                for (int i = 0; i < mainActivity.currentQueue.size(); i++) {
                    if (currentSong.getKey().equals(mainActivity.currentQueue.get(i).getKey())) {
                        MainActivity.currentIndex = i;
                        break;
                    }
                }
            }else{
                Log.e("sharedPrefrence","hey");
                mainActivity.currentQueue = mainActivity.queueManager.getAudioList();
                MainActivity.currentIndex = mainActivity.queueManager.getAudioIndex();
            }
            MainActivity.queueAdapter = new CurrentSongAdapter(mainActivity,MainActivity.currentIndex, mainActivity.currentQueue, mainActivity);
            // An empty queue or an index of -1 leaves nothing to show, so the peek is hidden.
            if (!mainActivity.currentQueue.isEmpty() && MainActivity.currentIndex != -1) {
                mainActivity.currentSong = mainActivity.currentQueue.get(MainActivity.currentIndex);
                MainActivity.updateNowPlaying(mainActivity, mainActivity.currentQueue.get(MainActivity.currentIndex));
                if (mainActivity.playerFragment != null) {
                    mainActivity.playerFragment.setSong(mainActivity.currentSong);
                }
                mainActivity.updateCoverArt();
            } else {
                MainActivity.hidePeek(mainActivity);
            }
            // A screen without the mini player keeps the peek hidden; one with it keeps the song shown.
            if (!mainActivity.miniPlayerAllowed) MainActivity.hidePeek(mainActivity);
            mainActivity.currentListView.setLayoutManager(new LinearLayoutManager(mainActivity));
            mainActivity.currentListView.setAdapter(MainActivity.queueAdapter);
            mainActivity.currentListView.setOrientation(DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING);
            mainActivity.currentListView.setReduceItemAlphaOnSwiping(false);
            mainActivity.currentListView.setSwipeListener(new SongSwipeListener(this));
            mainActivity.currentListView.setDragListener(new SongDragListener(this));
            // The first progress update runs 100 ms after setup.
            mainActivity.uiHandler.postDelayed(mainActivity.progressUpdater, 100L);
        }
    }
}
