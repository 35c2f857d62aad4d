/*
 * Gives playlist dialog listeners access to the load task, and through it the fragment's database,
 * list and adapter.
 */
package app.library.fragment;

import app.listener.DeleteDialogListener;

public class DeleteDialogHolder implements DeleteDialogListener {
    public final PlaylistFragment.LoadPlaylistsTask loadTask;

    public DeleteDialogHolder(PlaylistFragment.LoadPlaylistsTask loadTask) {
        this.loadTask = loadTask;
    }
}
