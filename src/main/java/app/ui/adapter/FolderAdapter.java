/*
 * Lists folders using the song row layout. Each row shows the folder's name, track count and path,
 * with a fixed folder icon loaded by Glide. The view holder reshapes that shared layout once per
 * holder: it hides the more button, shows the track count and squares the image. Tapping a row
 * hands its bound position to FolderClickListener, which reads anchorView, context, listener and
 * folders from this adapter.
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

import app.listener.PlayerListener;
import app.listener.SimpleCallback;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public Context context;
    public ArrayList<FolderModel> folders;
    /**
     * Filled once in the constructor with the same folder objects. Later changes to the folders
     * list don't reach it.
     */
    public ArrayList<FolderModel> allFolders = new ArrayList<>();
    /**
     * May be null; the click listener then skips hiding the keyboard.
     */
    public View anchorView;
    public PlayerListener listener;
    public SimpleCallback visibilityListener;

    public FolderAdapter(Context context, ArrayList<FolderModel> folders, View anchorView, PlayerListener listener, SimpleCallback visibilityListener){
        this.context = context;
        this.folders = folders;
        this.anchorView = anchorView;
        this.listener = listener;
        this.visibilityListener = visibilityListener;
        allFolders.addAll(folders);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_song_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        holder.titleView.setText(folders.get(pos).getName());
        // A track count of 12 shows as " (Tracks: 12)".
        holder.tracksView.setText(" (Tracks: " + folders.get(pos).getTrackCount() + ")");
        holder.artistView.setText(folders.get(pos).getPath());

        holder.parentView.setOnClickListener(new FolderClickListener(this, pos));
        // Loaded on every bind, so a recycled holder always shows the folder icon.
        com.bumptech.glide.Glide.with(context).load(R.drawable.ic_folder).into(holder.songImage);
    }



    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public View parentView;
        public TextView titleView;
        public TextView artistView;
        public TextView tracksView;
        public ImageView moreView;
        public ImageView songImage;
        public RoundRectView roundRectView;


        public FolderViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            tracksView = (TextView) itemView.findViewById(R.id.tracks_size);
            moreView = (ImageView) itemView.findViewById(R.id.more);
            ImageView selector = (ImageView) itemView.findViewById(R.id.selected);
            songImage = (ImageView) itemView.findViewById(R.id.song_image);
            roundRectView = itemView.findViewById(R.id.rnd_rect);
            // The song layout is shared, so these changes are made once, when the holder is
            // created, and hold for every later bind.
            moreView.setVisibility(View.GONE);
            tracksView.setVisibility(View.VISIBLE);
            // Setting all four radii to 0 makes the image square.
            roundRectView.setBottomLeftRadius(0f);
            roundRectView.setBottomRightRadius(0f);
            roundRectView.setTopLeftRadius(0f);
            roundRectView.setTopRightRadius(0f);
            // Pixel padding on all sides shrinks the icon inside its frame.
            songImage.setPadding(20, 20, 20, 20);
        }
    }
}
