/*
 * Shows artists in a RecyclerView with name, album and song counts and album art, and lets the
 * user narrow them by name. Each row gets an ArtistClickListener that, at tap time, hides the
 * keyboard and reports the artist to the PlayerListener through this adapter's fields.
 * filterArtists rebuilds the displayed list from the allArtists snapshot taken in the constructor,
 * so artists added to the displayed list afterwards are dropped by the next filter.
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
import comm.vlmbost.volumebooster.model.ArtistModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    /**
     * The caller's own list object, cleared and refilled in place by filterArtists.
     */
    public ArrayList<ArtistModel> artists;
    public Context context;
    public View anchorView;
    public PlayerListener listener;
    public ArrayList<ArtistModel> allArtists = new ArrayList<>();
    public SimpleCallback visibilityListener;
    /**
     * True while a non-empty filter text is applied, false after an empty or null text.
     */
    public boolean filtering;

    public ArtistAdapter(Context context, ArrayList<ArtistModel> artists, View anchorView, PlayerListener listener, SimpleCallback visibilityListener) {
        this.context = context;
        this.artists = artists;
        this.anchorView = anchorView;
        this.listener = listener;
        this.visibilityListener = visibilityListener;
        allArtists.addAll(artists);
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ArtistViewHolder(LayoutInflater.from(context).inflate(R.layout.single_artist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // Replaces the bind position with the holder's current adapter position, the index the
        // click listener captures.
        position = holder.getAdapterPosition();

        holder.name.setText(artists.get(position).getName());
        // The format string receives the album count first and the song count second.
        holder.detail.setText(String.format(context.getString(R.string.arist_placeholder), artists.get(position).getAlbumCount(), artists.get(position).getSongCount()));

        try {
            // A non-numeric or null album id makes Long.parseLong throw NumberFormatException, and
            // the row shows the app logo instead.
            Uri uri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(artists.get(position).getAlbumId()));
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

        // notifyDataSetChanged in filterArtists rebinds rows, so each listener's stored index
        // refers to the refreshed list.
        holder.container.setOnClickListener(new ArtistClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered list, not the snapshot.
        return artists.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView name;
        public TextView detail;
        public ImageView image;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.parent);
            name = itemView.findViewById(R.id.artist_name);
            detail = itemView.findViewById(R.id.artist_detail);
            image = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Empty or null text restores every artist. The lowercased text is compared against the
     * lowercased name and the uppercased text against the uppercased name, so "brook", "BROOK"
     * and "Brook" all match "Lena Brook".
     */
    public void filterArtists(String text) {
        ArrayList<ArtistModel> artistModels = new ArrayList<>();
        // running a for loop to compare elements.
        if (!TextUtils.isEmpty(text)) {
            filtering = true;
            Log.e("copy", String.valueOf(allArtists.size()));
            for (int i = 0; i < allArtists.size(); i++) {
                if (allArtists.get(i).getName().toLowerCase().contains(text.toLowerCase()) || allArtists.get(i).getName().toUpperCase().contains(text.toUpperCase())) {
                    // if the item is matched we are
                    // adding it to our artist list.
                    artistModels.add(allArtists.get(i));
                }
            }

        } else {
            filtering = false;
            artistModels.addAll(allArtists);
        }
        // Runs before the list changes: onStop when nothing matched, onStart otherwise.
        if (artistModels.isEmpty()) {
            visibilityListener.onStop(); // no matches
        } else {
            visibilityListener.onStart();  // matches found
        }

        // For example, with artists "Lena Brook" and "Tom Ray" and text "ray", only "Tom Ray"
        // stays; an empty text restores both.
        artists.clear();
        artists.addAll(artistModels);
        notifyDataSetChanged();
        // Clearing the temporary list here does not empty artists, since addAll copied the
        // references.
        artistModels.clear();
    }
}
