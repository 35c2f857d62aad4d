package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ui.recycler.adapter.Adapter;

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
                // A position of -1 makes the action return false without reading the list.
                if ((position = viewHolder.getAdapterPosition()) != -1) {
                    // only checks that the item still exists at this position
                    ((Adapter) this.adapter).items.get(position);
                    return true;
                }
                return false;
            }
            case 1: {
                int position;
                Adapter.ViewHolder viewHolder = (Adapter.ViewHolder) this.viewHolder;
                if ((position = viewHolder.getAdapterPosition()) != -1) {
                    // only checks that the item still exists at this position
                    ((Adapter) this.adapter).items.get(position);
                    return true;
                }
                return false;
            }
            case 2: {
                int position;
                Adapter.ViewHolder viewHolder = (Adapter.ViewHolder) this.viewHolder;
                if ((position = viewHolder.getAdapterPosition()) != -1) {
                    final Object item = ((Adapter) this.adapter).items.get(position);
                    // The callback returns whatever canBeSwiped returns.
                    return ((Adapter) this.adapter).canBeSwiped(item, (Adapter.ViewHolder) this.viewHolder, position);
                }
                return false;
            }
            default:
                // Any kind other than 0, 1 or 2 throws a NullPointerException.
                throw null;
        }
    }

    public AdapterViewHolderAction(final int n, final int n2, final Object adapter, final Object viewHolder, final Object objects) {
        // Arity 0 matches Function0.
        super(0);
        this.kind = n;
        this.position = n2;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.extra = objects;
    }
}
