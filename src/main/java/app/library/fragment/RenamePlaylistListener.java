/*
 * Dialog click listener holding a DeleteDialogHolder, a PlaylistModel and that playlist's adapter
 * position. A press reaches PlaylistFragment through holder.loadTask.fragment. It then writes the
 * renameDialog text to the shared names, the model, the repository and finally the list row.
 */
package app.library.fragment;

import android.content.DialogInterface;

import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;

/**
 * Applies the dialog text as the playlist's new name in playlistNames, the repository, and the
 * adapter row at position.
 */
public class RenamePlaylistListener implements DialogInterface.OnClickListener {
    public final DeleteDialogHolder holder;
    public final PlaylistModel playlist;
    public final int position;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove(Object) drops the first entry equal to the old name, so it must run before
        // playlist.name is changed.
        MainActivity.playlistNames.remove(playlist.name);
        MainActivity.playlistNames.add(holder.loadTask.fragment.renameDialog.getEditText().getText().toString());
        playlist.name = holder.loadTask.fragment.renameDialog.getEditText().getText().toString();
        holder.loadTask.fragment.playlistDatabase.updatePlaylist(playlist);
        holder.loadTask.fragment.playlistAdapter.notifyItemChanged(position);
    }

    public RenamePlaylistListener(DeleteDialogHolder holder, PlaylistModel playlist, int position) {
        this.holder = holder;
        this.playlist = playlist;
        this.position = position;
    }
}
