/*
 * Lists playlists; each row shows the name, song count and art. The art comes from the embedded
 * picture of the file at the playlist's path. Failing that, it comes from the album art for its
 * albumId through Picasso, or from the logo when albumId is null. The row opens the playlist
 * through PlaylistClickListener, and the more button opens PlaylistMenuListener; both hold the
 * bound position. The menu listener casts menuListener to DeleteDialogHolder, so a holder of that
 * type must be passed in.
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
import comm.vlmbost.volumebooster.model.PlaylistModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.listener.DeleteDialogListener;
import app.listener.PlayerListener;
import app.listener.SimpleCallback;
import app.ui.AppUtils;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    public Context context;
    public ArrayList<PlaylistModel> playlists;
    /**
     * Filled once in the constructor with the same playlist objects. Later changes to playlists
     * don't reach it.
     */
    public ArrayList<PlaylistModel> allPlaylists = new ArrayList<>();
    /**
     * May be null; PlaylistClickListener then doesn't hide the keyboard.
     */
    public View anchorView;
    public PlayerListener listener;
    public DeleteDialogListener menuListener;
    /**
     * Scratch buffer shared by all rows and overwritten on every bind.
     */
    public byte[] albumArt;

    public PlaylistAdapter(Context context, ArrayList<PlaylistModel> playlists, View anchorView, PlayerListener listener, SimpleCallback headerListener, DeleteDialogListener menuListener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
        this.anchorView = anchorView;
        this.menuListener = menuListener;

        allPlaylists.addAll(playlists);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_playlist_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {

        int pos = holder.getAdapterPosition();

        holder.titleView.setText(playlists.get(pos).name);
        // A playlist with 3 songs shows "3 Song(s)".
        holder.numberView.setText(playlists.get(pos).no_of_songs + " Song(s)");
        holder.moreView.setOnClickListener(new PlaylistMenuListener(this, pos));


        // Reset so that a failed or picture-less file doesn't show the previous row's art.
        albumArt = null;
        //Get image from file
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(playlists.get(pos).path);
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
            RequestCreator creator;
            // A null albumId loads the logo directly. A non-null one must parse as a long: for
            // example, "8" gives albumArtUri with 8 appended.
            if (playlists.get(pos).albumId != null) {
                Uri artUri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(playlists.get(pos).albumId));
                creator = Picasso.with(context).load(artUri);
            } else {
                creator = Picasso.with(context).load(R.drawable.logo);
            }
            // For both choices, the logo stands in while the image loads and when no art is found.
            creator.placeholder(R.drawable.logo);
            creator.error(R.drawable.logo);
            creator.noFade();
            creator.into(holder.songImage, null);
        }

        // Captures the position from this bind, like the menu listener above.
        holder.parentView.setOnClickListener(new PlaylistClickListener(this, pos));

    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public View parentView;
        public TextView titleView;
        public TextView numberView;
        public ImageView moreView;
        public ImageView songImage;
        public View optionsView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = (TextView) itemView.findViewById(R.id.playlist_title);
            numberView = (TextView) itemView.findViewById(R.id.playlist_number);
            moreView = (ImageView) itemView.findViewById(R.id.more);
            ImageView selector = (ImageView) itemView.findViewById(R.id.selected);
            songImage = (ImageView) itemView.findViewById(R.id.song_image);
            optionsView = itemView.findViewById(R.id.options);
        }
    }
}
