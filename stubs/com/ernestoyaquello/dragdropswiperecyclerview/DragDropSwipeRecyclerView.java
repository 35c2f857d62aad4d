// Stand-in for com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView (the
// DragDropSwipeRecyclerView library), which no registry serves here. A RecyclerView with an androidx
// ItemTouchHelper: rows are dragged by their adapter's drag handle and swiped sideways. Its adapter is
// the project's ui.recycler.adapter.Adapter, which says which rows may be dragged, dropped over or
// swiped; dragging moves the adapter's items, and a swipe the listener does not handle removes the row.
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;

import java.util.List;

public class DragDropSwipeRecyclerView extends RecyclerView {
    private final ItemTouchHelper itemTouchHelper;
    private ListOrientation orientation = ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING;
    private boolean reduceItemAlphaOnSwiping;
    private OnItemSwipeListener<?> swipeListener;
    private OnItemDragListener<?> dragListener;
    private int itemLayoutId;

    public DragDropSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public DragDropSwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragDropSwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemTouchHelper = new ItemTouchHelper(new DragSwipeCallback());
        itemTouchHelper.attachToRecyclerView(this);
    }

    public ListOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(ListOrientation orientation) {
        this.orientation = orientation;
    }

    public void setReduceItemAlphaOnSwiping(boolean reduceItemAlphaOnSwiping) {
        this.reduceItemAlphaOnSwiping = reduceItemAlphaOnSwiping;
    }

    public void setSwipeListener(OnItemSwipeListener<?> swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setDragListener(OnItemDragListener<?> dragListener) {
        this.dragListener = dragListener;
    }

    /** The layout the adapter inflates for a row when its subclass does not make its own views. */
    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /** Starts dragging the holder's row; the adapter calls it when the row's drag handle is touched. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /** How the list is laid out, which sets the directions rows are dragged and swiped in. */
    public enum ListOrientation {
        VERTICAL_LIST_WITH_VERTICAL_DRAGGING(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        public final int dragFlags;
        public final int swipeFlags;

        ListOrientation(int dragFlags, int swipeFlags) {
            this.dragFlags = dragFlags;
            this.swipeFlags = swipeFlags;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class DragSwipeCallback extends ItemTouchHelper.Callback {
        /** Where the row being dragged was picked up, or NO_POSITION when no drag is on. */
        private int dragStartPosition = NO_POSITION;

        private ui.recycler.adapter.Adapter adapter() {
            return (ui.recycler.adapter.Adapter) getAdapter();
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            ui.recycler.adapter.Adapter.ViewHolder holder = (ui.recycler.adapter.Adapter.ViewHolder) viewHolder;
            if (holder.getAdapterPosition() == NO_POSITION || holder.canBeSwiped == null) {
                return 0;
            }
            int dragFlags = adapter().canDrag(holder) ? orientation.dragFlags : 0;
            int swipeFlags = holder.canBeSwiped.invoke() ? orientation.swipeFlags : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        /** Rows are dragged only from their drag handle. */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            ui.recycler.adapter.Adapter.ViewHolder holder = (ui.recycler.adapter.Adapter.ViewHolder) target;
            return holder.canBeDroppedOver != null && holder.canBeDroppedOver.invoke();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                dragStartPosition = viewHolder.getAdapterPosition();
            }
        }

        /** Moves the dragged item one place in the adapter's items and tells the drag listener. */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from == NO_POSITION || to == NO_POSITION) {
                return false;
            }
            ui.recycler.adapter.Adapter adapter = adapter();
            List items = adapter.items;
            Object item = items.remove(from);
            items.add(to, item);
            adapter.notifyItemMoved(from, to);
            if (dragListener != null) {
                ((OnItemDragListener) dragListener).onItemDragged(from, to, item);
            }
            return true;
        }

        /** Ends a drag (telling the drag listener where the row was dropped) and restores the row's look. */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);
            if (dragStartPosition != NO_POSITION) {
                int initial = dragStartPosition;
                dragStartPosition = NO_POSITION;
                int end = viewHolder.getAdapterPosition();
                if (dragListener != null && end != NO_POSITION) {
                    ((OnItemDragListener) dragListener).onItemDropped(initial, end, adapter().items.get(end));
                }
            }
        }

        /**
         * Tells the swipe listener; unless it says it has handled the swipe (returns true), the row
         * is removed from the adapter's items. A handled row is put back in place.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (position == NO_POSITION) {
                return;
            }
            ui.recycler.adapter.Adapter adapter = adapter();
            Object item = adapter.items.get(position);
            boolean handled = swipeListener != null
                    && ((OnItemSwipeListener) swipeListener).onItemSwiped(position, swipeDirection(direction), item);
            if (!handled) {
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
            } else {
                adapter.notifyItemChanged(position);
            }
        }

        /** While swiping, fades the row as it leaves when setReduceItemAlphaOnSwiping(true) was set. */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && reduceItemAlphaOnSwiping) {
                View itemView = viewHolder.itemView;
                itemView.setAlpha(Math.max(0f, 1f - Math.abs(dX) / Math.max(1, itemView.getWidth())));
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        /** Rows of a vertical list are swiped sideways: left or right. */
        private OnItemSwipeListener.SwipeDirection swipeDirection(int direction) {
            return direction == ItemTouchHelper.LEFT
                    ? OnItemSwipeListener.SwipeDirection.RIGHT_TO_LEFT
                    : OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT;
        }
    }
}
