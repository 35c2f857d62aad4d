/*
 * Lists favorite songs. Each row shows the title, the artist, a check icon from the song's
 * selected flag, and art from the file's embedded picture or else its album art URI. Tapping a row
 * goes to SongClickListener2, and tapping the more button goes to FavoriteRemoveClickListener.
 * Both take this adapter and the bound position and read its public fields. The removal listener
 * reaches the owning fragment by casting actionListener, so the listener passed in must be of that
 * type.
 */
package app.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.SongModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.listener.FavoriteRemoveListener;
import app.listener.PlayerListener;
import app.ui.AppUtils;

import java.util.ArrayList;

public class FavoriteSongAdapter extends RecyclerView.Adapter<FavoriteSongAdapter.FavoriteViewHolder> {
    public Context context;
    /**
     * Rows index straight into this list, and getItemCount reports its size.
     */
    public ArrayList<SongModel> songs;
    public PlayerListener listener;
    public FavoriteRemoveListener actionListener;
    /**
     * Scratch buffer shared by all rows and overwritten on every bind.
     */
    public byte [] albumArt;
    public FavoriteSongAdapter(Context context, ArrayList<SongModel> songs, PlayerListener listener, FavoriteRemoveListener actionListener){
        this.context = context;
        this.songs = songs;
        this.listener = listener;
        this.actionListener = actionListener;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_fav_item, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();

        holder.titleView.setText(songs.get(pos).getTitle());
        holder.artistView.setText(songs.get(pos).getArtist());
        // The checked or unchecked icon is chosen again on every bind, so a recycled view never
        // keeps an old state.
        holder.selectedIcon.setImageResource(songs.get(pos).isSelected() ? R.drawable.ic_checked : R.drawable.checkbox_unselected);

        // Reset so that a song with no embedded picture, or one whose file fails to open, doesn't
        // reuse the previous row's art.
        albumArt = null;
        //Get image from file
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(songs.get(pos).getPath());
                albumArt = mmr.getEmbeddedPicture();
            } finally {
                // Freed in finally even when setDataSource throws. The exception is printed and
                // the Picasso branch runs.
                mmr.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumArt != null) {
            holder.songImage.setImageBitmap(BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length));
        } else {
            // Here the album id must be numeric: "17" appends 17 to albumArtUri. Any other text
            // throws NumberFormatException out of bind, because nothing here catches it.
            Uri artUri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(songs.get(pos).getAlbumId()));
            RequestCreator creator = Picasso.with(context).load(artUri);
            creator.placeholder(R.drawable.logo);
            creator.error(R.drawable.logo);
            creator.noFade();
            creator.into(holder.songImage, null);
        }

        holder.parentView.setOnClickListener(new SongClickListener2(this, pos));
        // FavoriteRemoveClickListener rebinds the rows after a removal, so these captured
        // positions match the shifted list.
        holder.moreButton.setOnClickListener(new FavoriteRemoveClickListener(this, pos));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public View parentView;
        public TextView titleView;
        public TextView artistView;
        public ImageView moreButton;
        public ImageView selectedIcon;
        public ImageView songImage;
        public View optionsView;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            moreButton = (ImageView) itemView.findViewById(R.id.more);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
            songImage = (ImageView) itemView.findViewById(R.id.song_image);
            optionsView = (View) itemView.findViewById(R.id.options);
        }
    }
}
