/*
 * Opens a popup menu on the tapped more button. It handles the rename, edit, delete and share
 * items for the playlist at the position captured at bind time. Each action reads that playlist
 * when the item is chosen. It reaches the owning fragment by casting the adapter's menuListener to
 * DeleteDialogHolder and following loadTask.fragment. Rename and delete only build dialogs. The
 * work happens in their button listeners, which receive the same holder, and for the confirming
 * buttons the playlist and position too.
 */
package app.ui.adapter;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;

import de.mrapp.android.dialog.EditTextDialog;
import text.validation.NotEmptyValidator;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;

import app.library.fragment.CancelRenameListener;
import app.library.fragment.DismissDialogListener;
import app.library.fragment.PlaylistDeleteListener;
import app.library.fragment.DeleteDialogHolder;
import app.library.fragment.RenamePlaylistListener;
import app.ui.AppUtils;
import app.ui.SafeClickListener;
import app.ui.UniqueValueValidator;

public class PlaylistMenuListener extends SafeClickListener {

    public final PlaylistAdapter adapter;
    public final int position;

    public PlaylistMenuListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        // Anchored on v, the view that was tapped.
        PopupMenu popup = new PopupMenu(adapter.context, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rename: {
                        PlaylistModel playlist = adapter.playlists.get(position);
                        // menuListener must be a DeleteDialogHolder; any other type throws
                        // ClassCastException here.
                        DeleteDialogHolder callback = (DeleteDialogHolder) adapter.menuListener;
                        // Built on the fragment's context with the PlaylistName style. The field
                        // below is filled in with the current name.
                        EditTextDialog.Builder dialogBuilder = new EditTextDialog.Builder(callback.loadTask.fragment.context, R.style.PlaylistName);
                        dialogBuilder.setHint("Name");
                        dialogBuilder.setText(playlist.name);
                        // Two checks run on the entered text: one against
                        // MainActivity.playlistNames with the already-exists message, and
                        // NotEmptyValidator for a blank name.
                        dialogBuilder.addValidator(new UniqueValueValidator(MainActivity.playlistNames, "Playlist Already Exists"));
                        dialogBuilder.addValidator(new NotEmptyValidator("Name can't be empty"));
                        dialogBuilder.getProduct().setTitle("Create Playlist");
                        dialogBuilder.setTypeface(ResourcesCompat.getFont(callback.loadTask.fragment.context, R.font.poppins_medium));
                        dialogBuilder.setCancelable(true);
                        // The Cancel and Create listeners share the same holder. Create also
                        // receives the playlist and its position.
                        CancelRenameListener cancelListener = new CancelRenameListener(callback);
                        dialogBuilder.getProduct().setNegativeButton("Cancel", cancelListener);
                        RenamePlaylistListener renameListener = new RenamePlaylistListener(callback, playlist, position);
                        dialogBuilder.getProduct().setPositiveButton("Create", renameListener);
                        // Stored on the fragment before showing. Both button listeners hold the
                        // same callback, and they can reach the fragment through its listener.
                        callback.loadTask.fragment.renameDialog = dialogBuilder.getProduct();
                        // The window background is made transparent, so only the dialog's own
                        // styled content is drawn.
                        callback.loadTask.fragment.renameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // dimAmount 0.7 darkens what is behind the dialog by 70%. It only takes
                        // effect with FLAG_DIM_BEHIND, which is added next.
                        callback.loadTask.fragment.renameDialog.getWindow().getAttributes().dimAmount = 0.7F;
                        callback.loadTask.fragment.renameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        callback.loadTask.fragment.renameDialog.show();
                        break;
                    }
                    case R.id.edit: {
                        PlaylistModel playlist = adapter.playlists.get(position);
                        ((DeleteDialogHolder) adapter.menuListener).loadTask.fragment.playerListener.onEditPlaylist(playlist);
                        break;
                    }
                    case R.id.delete: {
                        PlaylistModel playlist = adapter.playlists.get(position);
                        DeleteDialogHolder callback = (DeleteDialogHolder) adapter.menuListener;
                        // Delete asks first. Yes runs PlaylistDeleteListener with the playlist and
                        // position, and No runs DismissDialogListener. Because the dialog is
                        // cancelable, the back key also closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(callback.loadTask.fragment.context);
                        builder.setMessage("Do you want to delete this playlist?");
                        builder.setCancelable(true);
                        PlaylistDeleteListener yesListener = new PlaylistDeleteListener(callback, playlist, position);
                        builder.setPositiveButton("Yes", yesListener);
                        DismissDialogListener noListener = new DismissDialogListener(callback);
                        builder.setNegativeButton("No", noListener);
                        builder.show();
                        break;
                    }
                    case R.id.share: {
                        PlaylistModel playlist = adapter.playlists.get(position);
                        // Shares the playlist's SongModels list using the fragment's context.
                        AppUtils.shareSongs(((DeleteDialogHolder) adapter.menuListener).loadTask.fragment.context, playlist.SongModels);
                        break;
                    }
                }
                return false;
            }
        });
        // The menu is inflated from playlist_menu after the listener is set and just before the
        // popup is shown.
        inflater.inflate(R.menu.playlist_menu, popup.getMenu());
        popup.show();
    }
}
