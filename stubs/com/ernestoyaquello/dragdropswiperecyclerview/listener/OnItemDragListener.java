// Stand-in for com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener (the
// DragDropSwipeRecyclerView library), which no registry serves here.
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

public interface OnItemDragListener<T> {
    /** Called each time the dragged row moves one place, after the adapter's items have moved. */
    void onItemDragged(int previousPosition, int newPosition, T item);

    /** Called once when the dragged row is let go, with where the drag started and ended. */
    void onItemDropped(int initialPosition, int finalPosition, T item);
}
