/*
 * The subclass creates holders, binds items and names the drag handle. This class inflates the row
 * layout that the list supplies and gives each holder fresh permission callbacks at every bind. It
 * also keeps a reference to the list from attach to detach, so that touching a handle can start a
 * drag. items is held by reference, not copied; setItems replaces it and rebinds every row.
 */
package ui.recycler.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Adapter of a DragDropSwipeRecyclerView. It keeps the rows' items, binds them through the
 * subclass, and tells the list which rows may be dragged, dropped over or swiped. Touching a row's
 * drag handle starts dragging that row.
 */
public abstract class Adapter<T, VH extends Adapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> items;
    /**
     * Set only while the adapter is attached; while it is null, touching a handle starts nothing.
     */
    private DragDropSwipeRecyclerView recyclerView;

    public Adapter(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Makes the holder for a row view inflated from the list's item layout. */
    public abstract VH getViewHolder(View itemView);

    public abstract void onBindViewHolder(T item, VH holder, int position);

    /** The view that starts a drag of the row when touched, or null for none. */
    public abstract View getViewToTouchToStartDraggingItem(T item, VH holder, int position);

    public boolean canBeDragged(T item, VH holder, int position) {
        return true;
    }

    public boolean canBeSwiped(T item, VH holder, int position) {
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Inflates the list's item layout (DragDropSwipeRecyclerView.setItemLayoutId) and makes its holder. */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is cast to DragDropSwipeRecyclerView, so this adapter only works inside that
        // list; any other RecyclerView makes the cast fail.
        int layoutId = ((DragDropSwipeRecyclerView) parent).getItemLayoutId();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return getViewHolder(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        T item = items.get(position);
        // The callbacks are rebuilt at every bind, so a recycled holder never keeps those of its
        // previous row. Each one is built with the position it was bound at.
        holder.canBeDragged = new AdapterViewHolderAction(0, position, this, holder, null);
        holder.canBeDroppedOver = new AdapterViewHolderAction(1, position, this, holder, null);
        holder.canBeSwiped = new AdapterViewHolderAction(2, position, this, holder, null);
        onBindViewHolder(item, holder, position);
        View handle = getViewToTouchToStartDraggingItem(item, holder, position);
        if (handle != null) {
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch starts a drag. Returning false for other events, or
                    // when a drag is not allowed, leaves the touch to the handle's other handling.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && recyclerView != null
                            && canDrag(holder)) {
                        recyclerView.startDrag(holder);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /** Whether the holder's row may be dragged now: it still has an item, and the subclass allows it. */
    public boolean canDrag(VH holder) {
        int position = holder.getAdapterPosition();
        // The drag needs both the holder's callback and the subclass to allow it. The current
        // adapter position is used rather than the bind-time one, because rows may have moved
        // since binding.
        return holder.canBeDragged.invoke() && canBeDragged(items.get(position), holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that touching a handle can call startDrag on the list; the cast requires a
        // DragDropSwipeRecyclerView here too.
        this.recyclerView = (DragDropSwipeRecyclerView) recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        /** Set at each bind: whether the row may be dragged, dropped over, swiped. */
        public Function0<Boolean> canBeDragged;
        public Function0<Boolean> canBeDroppedOver;
        public Function0<Boolean> canBeSwiped;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
