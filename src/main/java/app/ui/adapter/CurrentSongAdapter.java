/*
 * Shows the play queue as swipeable, draggable rows, one per SongModel, on top of the generic
 * Adapter base. The row whose bound position equals currentPosition is the playing row. It shows
 * the Lottie animation, which runs or pauses with isPlaying, and it hides its drag handle;
 * canBeSwiped also refuses it. Each bind looks for art in three places in turn: the file's
 * embedded picture, the album art URI through Picasso, and finally the logo. Taps go to a
 * SongClickListener that holds the position from that bind.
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

import com.airbnb.lottie.LottieAnimationView;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.SongModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.listener.QueueListener;
import app.ui.AppUtils;
import ui.recycler.adapter.Adapter;

import java.util.ArrayList;

public class CurrentSongAdapter extends Adapter<SongModel, CurrentSongAdapter.CurrentSongViewHolder> {
    public QueueListener listener;
    public Context context;
    /**
     * Index of the playing row, read by onBindViewHolder and canBeSwiped. Set it through
     * setCurrentPosition so that rows are rebound.
     */
    public int currentPosition;
    /**
     * Scratch buffer shared by all rows. Each bind overwrites it, so it only ever holds the
     * picture of the last bound row.
     */
    public byte [] albumArt;
    /**
     * Read only while binding, so a change shows only once rows are rebound, for example through
     * setCurrentPosition.
     */
    public boolean isPlaying;

    public CurrentSongAdapter(Context context, int currentPosition, ArrayList<SongModel> songs, QueueListener listener) {
        super(songs);
        this.context = context;
        this.currentPosition = currentPosition;
        this.listener = listener;
    }

    /**
     * Rows compare their own position against this value each time they are bound. Changing it
     * rebinds every row, so the playing row is restyled at once.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public CurrentSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_song_current_list, parent, false);
        return new CurrentSongViewHolder(view);
    }

    @Override
    public boolean canBeSwiped(SongModel s, CurrentSongViewHolder holder, int i) {
        // With currentPosition 3, row 3 returns false and every other row returns true, so the
        // playing song can't be swiped out of the queue.
        return i != currentPosition;
    }

    @Override
    public CurrentSongViewHolder getViewHolder(View view) {
        return new CurrentSongViewHolder(view);
    }

    @Override
    public View getViewToTouchToStartDraggingItem(SongModel s, CurrentSongViewHolder holder, int i) {
        // Dragging starts only from the handle, and bind hides the handle on the playing row, so
        // that row can't be grabbed either.
        return holder.dragHandle;
    }

    @Override
    public void onBindViewHolder(SongModel s, CurrentSongViewHolder holder, int i) {
        // The holder's adapter position, not i, is what gets compared with currentPosition and
        // captured by the click listener.
        int pos = holder.getAdapterPosition();

        holder.titleView.setText(s.getTitle());
        holder.artistView.setText(s.getArtist());
        if (pos == currentPosition) {
            holder.playingAnimation.setVisibility(View.VISIBLE);
            if (isPlaying) {
                holder.playingAnimation.playAnimation();
            } else {
                holder.playingAnimation.pauseAnimation();
            }
            holder.dragHandle.setVisibility(View.GONE);
        } else {
            holder.playingAnimation.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.VISIBLE);
        }

        // Reset first, so a file with no picture, or one that fails to open, never shows the
        // previous row's art.
        albumArt = null;
        //Get image from file
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(s.getPath());
                albumArt = mmr.getEmbeddedPicture();
            } finally {
                // Released in finally, so the retriever is freed even when setDataSource throws.
                // Any such exception is printed and leaves albumArt null.
                mmr.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (albumArt != null) {
            holder.songImage.setImageBitmap(BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length));
        } else {
            try {
                // An album id of "42" appends 42 to albumArtUri. A null or non-numeric id throws
                // NumberFormatException, and the catch below loads the logo instead.
                Uri artUri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(s.getAlbumId()));
                RequestCreator creator = Picasso.with(context).load(artUri);
                creator.placeholder(R.drawable.logo);
                creator.error(R.drawable.logo);
                creator.noFade();
                creator.into(holder.songImage, null);
            } catch (NumberFormatException e) {
                RequestCreator creator = Picasso.with(context).load(R.drawable.logo);
                creator.placeholder(R.drawable.logo);
                creator.error(R.drawable.logo);
                creator.noFade();
                creator.into(holder.songImage, null);
            }

        }

        // The listener keeps pos from this bind, so after a reorder it follows the new order only
        // once the row is rebound.
        holder.parentView.setOnClickListener(new SongClickListener(this, pos));
    }

    /**
     * Looks up its views once from single_song_current_list. dragHandle is the view with id move.
     */
    public class CurrentSongViewHolder extends Adapter.ViewHolder {

        public ImageView songImage;
        public TextView titleView;
        public TextView artistView;
        public ImageView dragHandle;
        public View parentView;
        public LottieAnimationView playingAnimation;

        public CurrentSongViewHolder(View itemView) {
            super(itemView);
            songImage = (ImageView) itemView.findViewById(R.id.song_image);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            dragHandle = (ImageView) itemView.findViewById(R.id.move);
            parentView = itemView.findViewById(R.id.parent);
            playingAnimation = (LottieAnimationView) itemView.findViewById(R.id.lottieAnimationView);
        }
    }
}
