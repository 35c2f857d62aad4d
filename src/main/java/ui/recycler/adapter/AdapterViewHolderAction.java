package ui.recycler.adapter;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback whose behaviour is chosen by kind. Kinds 0 and 1 only report whether the
 * holder still has a position, while kind 2 also asks the adapter whether the item there may be swiped.
 */
public final class AdapterViewHolderAction
        extends Lambda<Boolean>
        implements Function0<Boolean> {
    public final int kind;

    public final int position;

    public final Object adapter;

    public final Object viewHolder;

    public final Object extra;

    @Override
    public Boolean invoke() {
        switch (this.kind) {
            case 0: {
                int position;
                Adapter.ViewHolder viewHolder = (Adapter.ViewHolder) this.viewHolder;
                // NO_POSITION makes the action return false without reading the list.
                if ((position = viewHolder.getAdapterPosition()) != RecyclerView.NO_POSITION) {
                    // only checks that the item still exists at this position
                    ((Adapter) this.adapter).items.get(position);
                    return true;
                }
                return false;
            }
            case 1: {
                int position;
                Adapter.ViewHolder viewHolder = (Adapter.ViewHolder) this.viewHolder;
                if ((position = viewHolder.getAdapterPosition()) != RecyclerView.NO_POSITION) {
                    // only checks that the item still exists at this position
                    ((Adapter) this.adapter).items.get(position);
                    return true;
                }
                return false;
            }
            case 2: {
                int position;
                Adapter.ViewHolder viewHolder = (Adapter.ViewHolder) this.viewHolder;
                if ((position = viewHolder.getAdapterPosition()) != RecyclerView.NO_POSITION) {
                    final Object item = ((Adapter) this.adapter).items.get(position);
                    // The callback returns whatever canBeSwiped returns.
                    return ((Adapter) this.adapter).canBeSwiped(item, viewHolder, position);
                }
                return false;
            }
            default:
                // Any kind other than 0, 1 or 2 throws a NullPointerException.
                throw null;
        }
    }

    public AdapterViewHolderAction(final int kind, final int position, final Object adapter, final Object viewHolder, final Object extra) {
        super(0);
        this.kind = kind;
        this.position = position;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.extra = extra;
    }
}
