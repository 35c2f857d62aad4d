/*
 * Shows albums in a RecyclerView and lets the user narrow them by name. Each bound row loads album
 * art from the album id through Picasso and gets an AlbumClickListener, which reads this adapter's
 * fields at tap time to hide the keyboard and report the chosen album to the PlayerListener.
 * filterAlbums rebuilds the displayed list from the allAlbums snapshot taken in the constructor,
 * so albums added to the displayed list later are dropped by the next filter.
 */
package app.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.PlayerListener;
import app.listener.SimpleCallback;
import app.ui.AppUtils;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.AlbumModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * 0 inflates the plain album row; any other value inflates the artist album row.
     */
    public final int mode;
    /**
     * The caller's own list object: filterAlbums clears and refills it in place, so the caller
     * sees the filtered contents too.
     */
    public ArrayList<AlbumModel> albums;
    public Context context;
    public View anchorView;
    public PlayerListener listener;
    public ArrayList<AlbumModel> allAlbums = new ArrayList<>();
    public SimpleCallback visibilityListener;
    /**
     * True while a non-empty filter text is applied; set back to false when the text is empty or
     * null.
     */
    public boolean filtering;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> albums, View anchorView, PlayerListener listener, SimpleCallback visibilityListener) {
        this.context = context;
        this.albums = albums;
        this.anchorView = anchorView;
        this.listener = listener;
        this.visibilityListener = visibilityListener;
        this.mode = 0;
        allAlbums.addAll(albums);
    }

    public AlbumAdapter(Context context, ArrayList<AlbumModel> albums, int mode, View anchorView, PlayerListener listener, SimpleCallback visibilityListener) {
        this.context = context;
        this.albums = albums;
        this.anchorView = anchorView;
        this.listener = listener;
        this.visibilityListener = visibilityListener;
        // this constructor always uses the artist album layout
        this.mode = 1;
        allAlbums.addAll(albums);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mode == 0)
            return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.single_album_item, parent, false));
        else
            return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.single_artist_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The bind position is replaced with the holder's current adapter position, which is also
        // the index the click listener captures.
        position = holder.getAdapterPosition();

        holder.name.setText(albums.get(position).name);
        holder.artist.setText(albums.get(position).artist);

        try {
            // A non-numeric or null albumId makes Long.parseLong throw NumberFormatException,
            // which falls through to showing the app logo instead of album art.
            Uri uri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(albums.get(position).albumId));
            RequestCreator request = Picasso.with(context).load(uri);
            request.placeholder(R.drawable.logo);
            request.error(R.drawable.logo);
            request.noFade();
            request.into(holder.image, null);

        } catch (NumberFormatException ignored) {

            RequestCreator request = Picasso.with(context).load(R.drawable.logo);
            request.placeholder(R.drawable.logo);
            request.error(R.drawable.logo);
            request.noFade();
            request.into(holder.image, null);
        }

        // The position is fixed when the row is bound; notifyDataSetChanged in filterAlbums
        // rebinds rows so the listeners match the new list.
        holder.container.setOnClickListener(new AlbumClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView artist;
        public View container;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.album_image);
            name = itemView.findViewById(R.id.album_name);
            artist = itemView.findViewById(R.id.album_artist);
            container = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Empty or null text restores every album. The lowercased text is compared against the
     * lowercased name and the uppercased text against the uppercased name, so "rock", "ROCK" and
     * "Rock" all match "Rock Hits".
     */
    public void filterAlbums(String text) {
        ArrayList<AlbumModel> albumModelList = new ArrayList<>();
        // running a for loop to compare elements.
        if (!TextUtils.isEmpty(text)) {
            filtering = true;
            Log.e("copy", String.valueOf(allAlbums.size()));
            for (int i = 0; i < allAlbums.size(); i++) {
                if (allAlbums.get(i).name.toLowerCase().contains(text.toLowerCase()) || allAlbums.get(i).name.toUpperCase().contains(text.toUpperCase())) {
                    // if the item is matched we are
                    // adding it to our album list.
                    albumModelList.add(allAlbums.get(i));
                }
            }

        } else {
            filtering = false;
            albumModelList.addAll(allAlbums);
        }
        // The visibility callback runs before the displayed list changes: onStop when nothing
        // matched, onStart otherwise, including after clearing the filter with a non-empty
        // snapshot.
        if (albumModelList.isEmpty()) {
            visibilityListener.onStop(); // no matches
        } else {
            visibilityListener.onStart();  // matches found
        }

        // For example, with albums "Rock Hits" and "Jazz" and text "jaz", only "Jazz" remains; an
        // empty text puts both back.
        albums.clear();
        albums.addAll(albumModelList);
        notifyDataSetChanged();
        // Clearing the temporary list afterwards leaves albums intact, because addAll already
        // copied the references.
        albumModelList.clear();
    }
}
