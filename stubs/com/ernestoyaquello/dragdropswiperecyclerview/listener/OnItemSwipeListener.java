// Stand-in for com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener (the
// DragDropSwipeRecyclerView library), which no registry serves here.
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

public interface OnItemSwipeListener<T> {
    /**
     * Called when the row at position has been swiped away. Returning false lets the list remove
     * the row from its adapter's items; returning true means the listener has handled it and the
     * row is put back.
     */
    boolean onItemSwiped(int position, SwipeDirection direction, T item);

    enum SwipeDirection {
        RIGHT_TO_LEFT,
        LEFT_TO_RIGHT,
        DOWN_TO_UP,
        UP_TO_DOWN
    }
}
