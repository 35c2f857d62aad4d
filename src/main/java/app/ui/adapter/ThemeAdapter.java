/*
 * Shows theme preview images from an array of drawable resource ids and marks the one at index
 * selectedTheme with a check. Each row gets a ThemeClickListener for its own index. That listener
 * changes selectedTheme and redraws all rows, which moves the check.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import comm.vlmbost.volumebooster.R;

import app.listener.CompletionListener;

public class  ThemeAdapter extends RecyclerView.Adapter{
    public Context context;
    public CompletionListener themeListener;
    /**
     * An index into themes, not a resource id. Only the row at that index shows the check, and a
     * value outside 0 to themes.length - 1 shows none.
     */
    public int selectedTheme;
    public int[] themes;

    public ThemeAdapter(Context mContext, int[] themes, int selectedTheme, CompletionListener listener ) {
        this.context = mContext;
        this.themes = themes;
        this.selectedTheme = selectedTheme;
        this.themeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.single_theme_item,
                parent, false);
        final ThemeHolder holder = new ThemeHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myholder, int position) {
        ThemeHolder holder = (ThemeHolder) myholder;
        final int mPosition = holder.getAdapterPosition();

        // themes holds one drawable resource id per row, and getItemCount is its length.
        holder.photoView.setImageResource(themes[mPosition]);
        holder.checkView.setVisibility(mPosition == selectedTheme ? View.VISIBLE : View.GONE);
        holder.parentView.setOnClickListener(new ThemeClickListener(this, mPosition));
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    public class ThemeHolder extends RecyclerView.ViewHolder{

        public ImageView photoView;
        public View parentView;
        public ImageView checkView;
        public ThemeHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
            checkView = (ImageView) itemView.findViewById(R.id.selected);
            parentView = itemView.findViewById(R.id.parent);

        }
    }


}
