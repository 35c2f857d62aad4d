package app.ui.adapter;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertController;

import c.b.h.o0;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.activity.MainActivity;
import comm.vlmbost.volumebooster.model.PlaylistModel;

import app.library.fragment.CancelRenameListener;
import app.library.fragment.DismissDialogListener;
import app.library.fragment.PlaylistDeleteListener;
import app.library.fragment.PlaylistMenuCallback;
import app.library.fragment.RenamePlaylistListener;
import app.ui.AppUtils;
import app.ui.SafeClickListener;
import app.ui.UniqueValueValidator;

/**
 * Opens a popup menu from a playlist row's more button. It offers rename, edit, delete and share
 * for the playlist at the index captured at bind time.
 */
public class PlaylistMenuListener extends SafeClickListener {

    public final PlaylistAdapter adapter;
    public final int position;

    public PlaylistMenuListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        o0 popup = new o0(adapter.context, v);
        MenuInflater inflater = popup.a();
        popup.e = new o0.a() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rename: {
                        // The rename dialog is prefilled with the current name.
                        // UniqueValueValidator checks input against MainActivity.playlistNames.
                        PlaylistModel playlist = adapter.playlists.get(position);
                        PlaylistMenuCallback callback = (PlaylistMenuCallback) adapter.menuListener;
                        f.a.a.a.l.a dialogBuilder = new f.a.a.a.l.a(callback.owner.fragment.context, R.style.PlaylistName);
                        dialogBuilder.g("Name");
                        dialogBuilder.h(playlist.name);
                        dialogBuilder.f(new UniqueValueValidator(MainActivity.playlistNames, "Playlist Already Exists"));
                        dialogBuilder.f(new f.a.a.c.h.b.b_2("Name can't be empty"));
                        ((f.a.a.a.v.i_2) dialogBuilder.a()).setTitle("Create Playlist");
                        dialogBuilder.e(c.i.d.b.h_2.a(callback.owner.fragment.context, R.font.poppins_medium));
                        dialogBuilder.i(true);
                        CancelRenameListener cancelListener = new CancelRenameListener(callback);
                        ((f.a.a.a.v.b_2) dialogBuilder.a()).N("Cancel", cancelListener);
                        // Gets both the playlist and its index, so the rename acts on the same row
                        // the menu was opened from.
                        RenamePlaylistListener createListener = new RenamePlaylistListener(callback, playlist, position);
                        ((f.a.a.a.v.b_2) dialogBuilder.a()).h("Create", createListener);
                        // Stored on the fragment before showing. Both button listeners hold the
                        // same callback, and they can reach the fragment through its owner.
                        callback.owner.fragment.playlistDialog = (f.a.a.a.l) dialogBuilder.a();
                        // The transparent background leaves the window unpainted behind the
                        // dialog's own drawing.
                        callback.owner.fragment.playlistDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // dimAmount 0.7 darkens what is behind the dialog by 70%. It only takes
                        // effect with flag 2 (FLAG_DIM_BEHIND), which is added next.
                        callback.owner.fragment.playlistDialog.getWindow().getAttributes().dimAmount = 0.7F;
                        callback.owner.fragment.playlistDialog.getWindow().addFlags(2);
                        callback.owner.fragment.playlistDialog.show();
                        break;
                    }
                    case R.id.edit: {
                        PlaylistModel playlist = adapter.playlists.get(position);
                        ((PlaylistMenuCallback) adapter.menuListener).owner.fragment.playlistListener.onEditPlaylist(playlist);
                        break;
                    }
                    case R.id.delete: {
                        // Delete first asks for confirmation. Only the Yes button's
                        // PlaylistDeleteListener gets the playlist and index; No gets
                        // DismissDialogListener.
                        PlaylistModel playlist = adapter.playlists.get(position);
                        PlaylistMenuCallback callback = (PlaylistMenuCallback) adapter.menuListener;
                        c.b.c.g_2.a builder = new c.b.c.g_2.a(callback.owner.fragment.context);
                        AlertController.b_2 params = builder.a;
                        params.f = "Do you want to delete this playlist?";
                        params.k = true;
                        PlaylistDeleteListener yesListener = new PlaylistDeleteListener(callback, playlist, position);
                        params.g = "Yes";
                        params.h = yesListener;
                        DismissDialogListener noListener = new DismissDialogListener(callback);
                        params.i = "No";
                        params.j = noListener;
                        builder.d();
                        break;
                    }
                    case R.id.share: {
                        // Shares every song of the playlist through AppUtils.shareSongs.
                        PlaylistModel playlist = adapter.playlists.get(position);
                        AppUtils.shareSongs(((PlaylistMenuCallback) adapter.menuListener).owner.fragment.context, playlist.SongModels);
                        break;
                    }
                }
                return false;
            }
        };
        inflater.inflate(R.menu.playlist_menu, popup.b);
        popup.b();
    }
}
