package comm.vlmbost.volumebooster.activity;

import android.os.Handler;
import android.os.Looper;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;
import com.google.android.material.snackbar.Snackbar;

import comm.vlmbost.volumebooster.model.SongModel;

import app.ui.callbacks.SongAddClickListener;
import app.ui.callbacks.SongPlayRunnable;

/**
 * Keeps a reference to the GlobalLayoutListener that registered it on the queue list. A swipe
 * removes the queue row (the playing row cannot be swiped), re-syncs the queue with
 * SongPlayRunnable once the row is gone, and offers an undo (SongAddClickListener).
 */
public class SongSwipeListener implements OnItemSwipeListener<SongModel> {
    public final GlobalLayoutListener globalLayoutListener;
    public SongSwipeListener(GlobalLayoutListener globalLayoutListener) {this.globalLayoutListener = globalLayoutListener;}

    @Override
    public boolean onItemSwiped(int position, OnItemSwipeListener.SwipeDirection direction, SongModel item) {
        MainActivity activity = globalLayoutListener.mainActivity;
        new Handler(Looper.getMainLooper()).post(new SongPlayRunnable(this, item));
        Snackbar.make(activity.currentListView, item.getTitle() + " removed", Snackbar.LENGTH_LONG)
                .setAction("Undo", new SongAddClickListener(this, position, item))
                .show();
        // false lets the list remove the row.
        return false;
    }
}
