/*
 * Lists songs for building a playlist, each row showing title, artist, a checkbox and artwork.
 * Binding draws the checkbox from the song's own selected flag and attaches a
 * PlaylistItemClickListener. That listener flips the flag on click, reports the change to
 * songCallback and asks this adapter to redraw the row. Artwork comes from the file's embedded
 * picture when there is one, then from album art by album id, and otherwise the logo.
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

import app.ui.AppUtils;
import app.listener.SimpleCallback;
import app.listener.SongActionListener;

import java.util.ArrayList;

public class PlaylistCreatorAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The list given to the constructor itself, not a copy. Click toggles set flags on its
     * SongModel objects, and allSongs holds those same objects.
     */
    public ArrayList<SongModel> songs;
    public ArrayList<SongModel> allSongs = new ArrayList<>();
    public boolean hasArt;
    /**
     * Scratch buffer shared by every bind. It is reset to null before each read so that one row's
     * picture bytes never show up on another row.
     */
    public byte[] artBytes;
    public SimpleCallback itemListener;
    public SongActionListener songCallback;

    public PlaylistCreatorAdapter(Context context, ArrayList<SongModel> mSongs, SongActionListener songCallback, SimpleCallback itemListener ) {
        this.context = context;
        this.songs = mSongs;
        this.songCallback = songCallback;
        this.itemListener = itemListener;
        allSongs.addAll(mSongs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.single_playlist_creator_item, parent, false);
        final SongHolder holder = new SongHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myholder, int position) {
        SongHolder holder = (SongHolder) myholder;
        // The index captured here is the one the click listener toggles later. Each rebind
        // replaces the listener with one for the new index.
        final int mPosition = holder.getAdapterPosition();
        holder.titleView.setText(songs.get(mPosition).getTitle());
        holder.artistView.setText(songs.get(mPosition).getArtist());
        holder.checkView.setImageResource(songs.get(mPosition).isSelected() ? R.drawable.ic_checked : R.drawable.checkbox_unselected);
        artBytes =  null;
        try{
            // Any read failure, such as a missing file at the path, is printed and leaves artBytes
            // null. Because release sits in finally, the retriever is freed whether or not
            // setDataSource throws.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(songs.get(mPosition).getPath());
                artBytes =  mmr.getEmbeddedPicture();
            } finally {
                mmr.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if(artBytes != null){
            holder.artView.setImageBitmap(BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length));
        }else{
            try {
                // For album id "7", withAppendedId appends 7 as the last path segment of
                // AppUtils.albumArtUri. Picasso shows the logo while loading and also if that
                // image cannot be loaded.
                Uri artUri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(songs.get(mPosition).getAlbumId()));
                RequestCreator rc = Picasso.with(context)
                        .load(artUri);
                rc.placeholder(R.drawable.logo);
                rc.error(R.drawable.logo);
                rc.noFade();
                rc.into(holder.artView, null);
            }catch (NumberFormatException ex){
                RequestCreator rc = Picasso.with(context)
                        .load(R.drawable.logo);
                rc.placeholder(R.drawable.logo);
                rc.error(R.drawable.logo);
                rc.noFade();
                rc.into(holder.artView, null);
            }
        }

        holder.parentView.setOnClickListener(new PlaylistItemClickListener(this, mPosition));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class SongHolder extends RecyclerView.ViewHolder{

        public View parentView;
        public TextView titleView;
        public TextView artistView;
        public View optionsView;
        public ImageView checkView;
        public ImageView artView;
        public SongHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            ImageView moreView = (ImageView) itemView.findViewById(R.id.more);
            checkView = (ImageView) itemView.findViewById(R.id.selected);
            artView = (ImageView) itemView.findViewById(R.id.song_image);
            optionsView = itemView.findViewById(R.id.options);
        }
    }


}
