/*
 * Shows a song collection as list or grid rows, loads each row's artwork, and runs a multi-select
 * mode plus per-song popup menus, search filtering and sorting. Binding reads songs and the shared
 * flags selectionMode and selectedCount. Long presses, row clicks and clearSelection change those
 * flags and call notifyDataSetChanged, so every row redraws in the new mode. Plain clicks and menu
 * choices go to playerListener, selection changes go to changeListener, and empty or non-empty
 * filter results go to emptyListener. filterSongs rebuilds songs from the allSongs snapshot taken
 * in the constructor, while sortSongs reorders songs in place.
 */
package app.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.SongModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.ui.AppUtils;
import app.ui.SafeClickListener;
import app.ui.SongPreferences;
import app.listener.PlayerListener;
import app.listener.SimpleCallback;
import app.listener.SongActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The rows currently shown. This is the list passed to the constructor itself, so filterSongs
     * and sortSongs change the caller's list as well.
     */
    public ArrayList<SongModel> songs;
    /**
     * Snapshot of the constructor's songs holding the same SongModel objects. Selection flags set
     * through songs are therefore seen here too, and every filter searches this list rather than
     * songs.
     */
    public ArrayList<SongModel> allSongs = new ArrayList<>();
    /**
     * Scratch buffer reused by every bind for the current row's embedded picture. It is set to
     * null before each read so that a row without art never shows the previous row's bytes.
     */
    public byte[] artBytes;
    public PlayerListener playerListener;
    /**
     * View handed to AppUtils.hideKeyboard on each row click. It may be null, in which case that
     * step is skipped.
     */
    public View anchorView;
    /**
     * -1 means the list is not a playlist. The list popup then titles its entry "Add to Playlist"
     * and routes it to onAddToPlaylist instead of onRemoveFromPlaylist.
     */
    public int playlistId;
    /**
     * True after filterSongs was called with a non-empty query, false after an empty or null one.
     */
    public boolean filtering;
    public SimpleCallback emptyListener;
    public SongActionListener changeListener;
    /**
     * While true, list rows show a checkbox instead of the more button, and row clicks toggle
     * selection instead of reporting onSongClicked.
     */
    public boolean selectionMode = false;
    /**
     * Number of songs selected since selection mode began. Deselects that bring it back to 0 end
     * the mode, and clearSelection resets it.
     */
    public int selectedCount = 0;
    /**
     * 0 inflates list rows and any other value inflates grid rows. getItemViewType returns it for
     * every position, so all rows share one layout.
     */
    public int viewType = 0;

    /**
     * Plain song list: playlistId is -1, so list-row popups offer adding to a playlist.
     */
    public SongListAdapter(Context context, ArrayList<SongModel> mSongs, View anchorView, PlayerListener listener, SimpleCallback emptyListener, SongActionListener changeListener ) {
        this.context = context;
        this.songs = mSongs;
        this.playerListener = listener;
        this.anchorView = anchorView;
        this.emptyListener = emptyListener;
        this.changeListener = changeListener;
        allSongs.addAll(mSongs);
        playlistId = -1;
    }

    /**
     * Playlist variant: with a playlistId other than -1, list-row popups offer removal from that
     * playlist instead.
     */
    public SongListAdapter(Context context, ArrayList<SongModel> mSongs, View anchorView, PlayerListener listener, SimpleCallback emptyListener, SongActionListener changeListener, int playlistId) {
        this.context = context;
        this.songs = mSongs;
        this.playerListener = listener;
        this.anchorView = anchorView;
        this.emptyListener = emptyListener;
        this.changeListener = changeListener;
        this.playlistId = playlistId;
        allSongs.addAll(mSongs);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;
        if (viewType == 0) { // list view item
            itemView = LayoutInflater.from(context).inflate(R.layout.single_song_item, parent, false);
            final ListHolder holder = new ListHolder(itemView);
            return holder;
        } else { // grid view item
            itemView = LayoutInflater.from(context).inflate(R.layout.single_song_item_grid, parent, false);
            final GridHolder holder = new GridHolder(itemView);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myholder, int position) {
        // The adapter position at bind time is captured here and used by every listener set below.
        // Each rebind replaces those listeners with ones for the new position.
        final int mPosition = myholder.getAdapterPosition();
        if (myholder instanceof ListHolder) {
            ListHolder holder = (ListHolder) myholder;
            holder.titleView.setText(songs.get(mPosition).getTitle());
            holder.artistView.setText(songs.get(mPosition).getArtist());
            // In selection mode the more button is hidden and the options area holding the
            // checkbox is shown; outside it the reverse holds.
            holder.moreView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            holder.optionsView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            holder.checkView.setImageResource(songs.get(mPosition).isSelected() ? R.drawable.ic_checked : R.drawable.checkbox_unselected);
            holder.moreView.setOnClickListener(new MoreOptionsListener(this, mPosition));
            artBytes =  null;
            // Any read failure, such as a missing file, is printed and leaves artBytes null so the
            // album-art branch runs. release sits in finally, so the retriever is freed even when
            // setDataSource throws.
            try{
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
                    // For album id "42", withAppendedId appends 42 as the last path segment of
                    // AppUtils.albumArtUri. Picasso shows the logo while loading and again if that
                    // image cannot be loaded, without a fade.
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
            // Outside selection mode a click hands the song to playerListener.onSongClicked.
            // Inside it, the click toggles the song, keeps selectedCount in step and reports each
            // change to changeListener.
            holder.parentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (anchorView != null)
                        AppUtils.hideKeyboard(context, anchorView);
                    if (!selectionMode){
                        playerListener.onSongClicked(songs.get(mPosition));
                    } else {
                        if (songs.get(mPosition).isSelected()){
                            songs.get(mPosition).setSelected(false);
                            changeListener.onSongDeselected(songs.get(mPosition));
                            notifyItemChanged(mPosition);
                            // The count moves only after the flag and the callback, so listeners
                            // run before the end-of-mode check below.
                            selectedCount--;
                            // Deselecting the last selected song ends selection mode and reports
                            // onSelectionCleared after the flag is reset.
                            if (selectedCount == 0){
                                selectionMode = false;
                                notifyDataSetChanged();
                                changeListener.onSelectionCleared();
                            }
                        } else {
                            songs.get(mPosition).setSelected(true);
                            changeListener.onSongSelected(songs.get(mPosition));
                            notifyItemChanged(mPosition);
                            selectedCount++;
                        }

                    }
                }
            });
            // A long press only starts selection mode, and then consumes the event so that the
            // release does not click the row too. While already selecting it does nothing and
            // returns false.
            holder.parentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectionMode){
                        selectionMode = true;
                        changeListener.onSelectionStarted();
                        // The pressed song becomes the first selected one and is counted as 1.
                        // Deselecting it alone therefore brings the count to 0 and ends the mode.
                        songs.get(mPosition).setSelected(true);
                        changeListener.onSongSelected(songs.get(mPosition));
                        selectedCount++;
                        // Every row rebinds so that all of them swap the more button for the
                        // checkbox at once.
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });

        } else if (myholder instanceof GridHolder) {
            GridHolder holder = (GridHolder) myholder;
            holder.titleView.setText(songs.get(mPosition).getTitle());
            holder.artistView.setText(songs.get(mPosition).getArtist());
            holder.moreView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            // Grid rows have no checkbox. The selected marker shows only for selected songs, and
            // only while selection mode is on.
            holder.selectedView.setVisibility((selectionMode && songs.get(mPosition).isSelected()) ? View.VISIBLE : View.GONE);
            holder.moreView.setOnClickListener(new GridMoreOptionsListener(this, mPosition));
            artBytes =  null;
            try{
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
                // A non-numeric album id shows the logo, as on list rows.
                try {
                    Uri artUri = ContentUris.withAppendedId(AppUtils.albumArtUri, Long.parseLong(songs.get(mPosition).getAlbumId()));
                    RequestCreator rc = Picasso.with(context)
                            .load(artUri);
                    rc.placeholder(R.drawable.logo);
                    rc.error(R.drawable.logo);
                    rc.noFade();
                    rc.into(holder.artView, null);
                } catch (NumberFormatException ex) {
                    Picasso.with(context).load(R.drawable.logo).noFade().into(holder.artView);
                }
            }
            // Same click rules as list rows: outside selection mode onSongClicked, inside it
            // toggle and count, ending the mode at a count of 0.
            holder.parentView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (anchorView != null)
                        AppUtils.hideKeyboard(context, anchorView);
                    if (!selectionMode){
                        playerListener.onSongClicked(songs.get(mPosition));
                    } else {
                        if (songs.get(mPosition).isSelected()){
                            songs.get(mPosition).setSelected(false);
                            changeListener.onSongDeselected(songs.get(mPosition));
                            notifyItemChanged(mPosition);
                            selectedCount--;
                            if (selectedCount == 0){
                                selectionMode = false;
                                notifyDataSetChanged();
                                changeListener.onSelectionCleared();
                            }
                        } else {
                            songs.get(mPosition).setSelected(true);
                            changeListener.onSongSelected(songs.get(mPosition));
                            notifyItemChanged(mPosition);
                            selectedCount++;
                        }

                    }
                }
            });

            // Same long-press rule as list rows: it only starts selection mode, consuming the event.
            holder.parentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectionMode){
                        selectionMode = true;
                        changeListener.onSelectionStarted();
                        songs.get(mPosition).setSelected(true);
                        changeListener.onSongSelected(songs.get(mPosition));
                        selectedCount++;
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Clears the flag only on songs currently in songs. Entries of allSongs hidden by an active
     * filter keep theirs. Resets the count and reports onSelectionCleared.
     */
    public void clearSelection(){
        for (int i = 0; i < songs.size(); i++){
            songs.get(i).setSelected(false);
        }
        // The mode and count are reset after the loop, and the redraw then brings back the more
        // buttons on every row.
        selectionMode = false;
        selectedCount = 0;
        notifyDataSetChanged();
        changeListener.onSelectionCleared();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position is ignored, so changing viewType switches every row between list and grid
        // holders as rows are rebuilt.
        return viewType;
    }

    public class ListHolder extends RecyclerView.ViewHolder{

        public View parentView;
        public TextView titleView;
        public TextView artistView;
        public ImageView checkView;
        public View optionsView;
        public ImageView moreView;
        public ImageView artView;
        public ListHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            moreView = (ImageView) itemView.findViewById(R.id.more);
            checkView = (ImageView) itemView.findViewById(R.id.selected);
            artView = (ImageView) itemView.findViewById(R.id.song_image);
            optionsView = itemView.findViewById(R.id.options);
        }
    }

    public class GridHolder extends RecyclerView.ViewHolder{

        public View parentView;
        public TextView titleView;
        public TextView artistView;
        public ImageView moreView;
        public ImageView artView;
        public View selectedView;
        public GridHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            artistView = (TextView) itemView.findViewById(R.id.song_artist);
            moreView = (ImageView) itemView.findViewById(R.id.more);
            selectedView = itemView.findViewById(R.id.selected);
            artView = (ImageView) itemView.findViewById(R.id.song_image);
        }
    }

    public class MoreOptionsListener extends SafeClickListener{
        private final int position;
        private final SongListAdapter owner;
        public MoreOptionsListener(SongListAdapter owner, int position) {
            this.owner =  owner;
            this.position = position;
        }

        @Override
        public void onSafeClick(View v) {
            // The popup is themed with DarkPopup1 through a wrapper context around the adapter's
            // context.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(owner.context, R.style.DarkPopup1);
            PopupMenu popup = new PopupMenu(wrapper, v);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(new MoreMenuListener(this));
            inflater.inflate(R.menu.single_song_options, popup.getMenu());
            Menu menu = popup.getMenu();

            // Titles are changed by menu position, so single_song_options must keep the favorite
            // entry at index 3 and the playlist entry at index 2. Clicks, by contrast, are matched
            // by item id.
            MenuItem favItem = menu.getItem(3);
            // The title reflects the song's favorite state in SongPreferences at the moment the
            // popup opens.
            favItem.setTitle(new SongPreferences(owner.context).isFavorite(owner.songs.get(position)) ? "Remove from Favorite" : "Add to Favorite");

            MenuItem playlistItem = menu.getItem(2);
            playlistItem.setTitle(owner.playlistId != -1 ? "Remove from Playlist" : "Add to Playlist");
            popup.show();
        }

        private class MoreMenuListener implements PopupMenu.OnMenuItemClickListener{
            private final MoreOptionsListener options;
            public MoreMenuListener( MoreOptionsListener options) {
                this.options = options;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // position is the row index captured when this popup's listener was bound. Item
                // ids not listed here fall through with no action.
                switch (item.getItemId()) {
                    case R.id.add_to_fav:
                        // onFavoriteToggled also receives the row index, so the receiver can
                        // locate the row to refresh.
                        options.owner.playerListener.onFavoriteToggled(position, options.owner.songs.get(position));
                        break;
                    case R.id.add_to_Queue:
                        options.owner.playerListener.onAddToQueue(options.owner.songs.get(position));
                        break;
                    case R.id.play_next:
                        options.owner.playerListener.onPlayNext(options.owner.songs.get(position));
                        break;
                    case R.id.share:
                        options.owner.playerListener.onSongShared(options.owner.songs.get(position));
                        break;
                    case R.id.add_to_playlist:
                        // Outside a playlist this goes to onAddToPlaylist. Inside one it goes to
                        // onRemoveFromPlaylist with the playlist id and position.
                        if (options.owner.playlistId == -1){
                            options.owner.playerListener.onAddToPlaylist(options.owner.songs.get(position));
                        } else {
                            options.owner.playerListener.onRemoveFromPlaylist(options.owner.songs.get(position), options.owner.playlistId , position);
                        }
                        break;
                }
                // Returns false after every dispatch, reporting the click as not consumed.
                return false;
            }
        }

    }

    /**
     * Popup for grid rows. Only the favorite title at index 3 is updated, and add_to_playlist
     * always goes to onAddToPlaylist whatever playlistId is.
     */
    public class GridMoreOptionsListener extends SafeClickListener{
        private final int position;
        private final SongListAdapter owner;
        public GridMoreOptionsListener(SongListAdapter owner, int position) {
            this.owner =  owner;
            this.position = position;
        }

        @Override
        public void onSafeClick(View v) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(owner.context, R.style.DarkPopup1);
            PopupMenu popup = new PopupMenu(wrapper, v);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(new GridMoreMenuListener(this));
            inflater.inflate(R.menu.single_song_options, popup.getMenu());
            Menu menu = popup.getMenu();

            // The favorite title follows SongPreferences at open time; the playlist entry keeps
            // the title from the menu resource.
            MenuItem item = menu.getItem(3);
            item.setTitle(new SongPreferences(owner.context).isFavorite(owner.songs.get(position)) ? "Remove from Favorite" : "Add to Favorite");
            popup.show();
        }

        private class GridMoreMenuListener implements PopupMenu.OnMenuItemClickListener{
            private final GridMoreOptionsListener options;
            public GridMoreMenuListener( GridMoreOptionsListener options) {
                this.options = options;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_to_fav:
                        options.owner.playerListener.onFavoriteToggled(position, options.owner.songs.get(position));
                        break;
                    case R.id.add_to_Queue:
                        options.owner.playerListener.onAddToQueue(options.owner.songs.get(position));
                        break;
                    case R.id.play_next:
                        options.owner.playerListener.onPlayNext(options.owner.songs.get(position));
                        break;
                    case R.id.share:
                        options.owner.playerListener.onSongShared(options.owner.songs.get(position));
                        break;
                    case R.id.add_to_playlist:
                        options.owner.playerListener.onAddToPlaylist(options.owner.songs.get(position));
                        break;
                }
                return false;
            }
        }

    }

    /**
     * Rebuilds songs from allSongs. The lowercased query is compared against the lowercased title
     * and the uppercased query against the uppercased title, so "love", "LOVE" and "Love" all
     * match "Love Me".
     */
    public void filterSongs(String query){
        // Matches gather in localSongs first; songs is then emptied and refilled so it stays the
        // same list object.
        ArrayList<SongModel> localSongs = new ArrayList<>();
        // A null or empty query restores every song from allSongs in their original order and
        // clears filtering.
        if (!TextUtils.isEmpty(query)) {
            filtering = true;
            Log.e("copy", String.valueOf(allSongs.size()));
            for (int i = 0; i < allSongs.size(); i++){
                if (allSongs.get(i).getTitle().toLowerCase().contains(query.toLowerCase()) || allSongs.get(i).getTitle().toUpperCase().contains(query.toUpperCase())){
                    localSongs.add(allSongs.get(i));
                }
            }
        } else {
            filtering = false;
            localSongs.addAll(allSongs);
        }
        // songs is cleared in place rather than reassigned, so the caller's list changes with it
        // and any earlier sortSongs order is lost.
        songs.clear();
        songs.addAll(localSongs);
        // Example: a query of "zzz" that matches no title leaves songs empty, which calls onStop.
        // Any match calls onStart instead. Both run before the redraw.
        if (localSongs.isEmpty()) {
            emptyListener.onStop();
        } else {
            emptyListener.onStart();
        }
        notifyDataSetChanged();
        // Only the temporary list is emptied; songs already holds its own references to the
        // matched songs.
        localSongs.clear();
    }

    /**
     * Sorts songs only, not allSongs, so the next filterSongs call rebuilds songs in allSongs
     * order.
     */
    public void sortSongs(final int sortType){
        // 0/1: title, 2/3: size, 4 and others: date added; each pair ascending then descending
        Collections.sort(songs, new Comparator<SongModel>() {
            @Override
            public int compare(SongModel s1, SongModel s2) {
                switch (sortType) {
                    case 0:
                        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple"
                        // because uppercase letters have lower char values.
                        return s1.getTitle().compareTo(s2.getTitle());
                    case 1:
                        return s2.getTitle().compareTo(s1.getTitle());
                    case 2:
                        // Long.compare gives the sign without subtracting, so very large or very
                        // different sizes cannot overflow an int result.
                        return Long.compare(s1.getSize(), s2.getSize());
                    case 3:
                        return Long.compare(s2.getSize(), s1.getSize());
                    case 4:
                        return Long.compare(s1.getDateAdded(), s2.getDateAdded());
                    default:
                        return Long.compare(s2.getDateAdded(), s1.getDateAdded());
                }

            }
        });
        notifyDataSetChanged();
    }

}
