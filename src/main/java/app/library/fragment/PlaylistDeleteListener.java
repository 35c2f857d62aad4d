package app.library.fragment;

import android.content.DialogInterface;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;

/**
 * Confirms deleting one playlist: it is removed from the database, from playlistNames by name,
 * from the fragment's list and from the adapter, then the dialog closes.
 */
public class PlaylistDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteDialogHolder holder;
    public final PlaylistModel playlist;
    public final int position;

    public PlaylistDeleteListener(DeleteDialogHolder deleteDialogHolder, PlaylistModel playlist, int position) {
        this.holder = deleteDialogHolder;
        this.playlist = playlist;
        this.position = position;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which the button that was clicked (ex.
     *              {@link DialogInterface#BUTTON_POSITIVE}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.loadTask.fragment.playlistDatabase.delete(playlist);
        MainActivity.playlistNames.remove(playlist.name);
        // position must be the playlist's index in both the list and the adapter, so both stay
        // aligned after removal.
        holder.loadTask.fragment.playlists.remove(position);
        holder.loadTask.fragment.playlistAdapter.notifyItemRemoved(position);
        // The count runs from position to the end, after removal: 10 items left, position 3, gives
        // 7.
        holder.loadTask.fragment.playlistAdapter.notifyItemRangeChanged(position, holder.loadTask.fragment.playlistAdapter.getItemCount() - position);
        dialog.dismiss();
    }
}
