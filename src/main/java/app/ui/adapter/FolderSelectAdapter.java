/*
 * Lists folders for selection using the song row layout, with name, track count, path, folder icon
 * and a check box. The box mirrors each FolderModel's selected flag. A tap goes to
 * FolderSelectListener with the bound position. That listener flips the flag, updates the
 * activity's selectedPaths and calls notifyItemChanged, which rebinds the row.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.FolderModel;

import app.listener.ActivityListener;

import java.util.ArrayList;

public class FolderSelectAdapter extends RecyclerView.Adapter<FolderSelectAdapter.FolderSelectViewHolder> {

    public Context context;
    /**
     * The tap listener flips these models in place, so this list holds the selection state.
     */
    public ArrayList<FolderModel> folders;
    /**
     * Must be a FolderSelectionCallbackWrapper, because FolderSelectListener casts it to reach the
     * activity's selectedPaths.
     */
    public ActivityListener listener;
    public FolderSelectAdapter(Context context, ArrayList<FolderModel> folders, ActivityListener listener){
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public FolderSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_song_item, parent, false);
        return new FolderSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderSelectViewHolder holder, int position) {
        // The holder's position, which the tap listener captures for its later notifyItemChanged.
        int pos = holder.getAdapterPosition();
        holder.titleView.setText(folders.get(pos).getName());
        holder.tracksView.setText(" (Tracks: " + folders.get(pos).getTrackCount() + ")");
        holder.artistView.setText(folders.get(pos).getPath());
        // Read from the model on every bind, so the box shows the new state once the listener
        // flips the flag and the row is rebound.
        holder.selectedView.setImageResource(folders.get(pos).isSelected() ? R.drawable.ic_checked : R.drawable.checkbox_unselected);

        holder.parentView.setOnClickListener(new FolderSelectListener(this, pos));
        // The same icon is loaded on every bind, so a recycled holder never keeps other art.
        com.bumptech.glide.Glide.with(context).load(R.drawable.ic_folder).into(holder.songImage);
    }



    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderSelectViewHolder extends RecyclerView.ViewHolder {

        public View parentView;
        public TextView titleView;
        public TextView artistView;
        public TextView tracksView;
        public ImageView moreView;
        public ImageView selectedView;
        public ImageView songImage;
        public RoundRectView roundRectView;
        public View optionsView;

        public FolderSelectViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            optionsView = itemView.findViewById(R.id.options);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            tracksView = (TextView) itemView.findViewById(R.id.tracks_size);
            moreView = (ImageView) itemView.findViewById(R.id.more);
            selectedView = (ImageView) itemView.findViewById(R.id.selected);
            songImage = (ImageView) itemView.findViewById(R.id.song_image);
            roundRectView = itemView.findViewById(R.id.rnd_rect);
            // Done once per holder because the song layout is shared: the more button is hidden,
            // and the track count and options area are shown.
            moreView.setVisibility(View.GONE);
            tracksView.setVisibility(View.VISIBLE);
            optionsView.setVisibility(View.VISIBLE);
            // Zero radii give a square image, and the pixel padding below insets the icon.
            roundRectView.setBottomLeftRadius(0f);
            roundRectView.setBottomRightRadius(0f);
            roundRectView.setTopLeftRadius(0f);
            roundRectView.setTopRightRadius(0f);
            songImage.setPadding(20, 20, 20, 20);
        }
    }
}
