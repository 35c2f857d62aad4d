/*
 * SimpleCallback passed to PlaylistAdapter. Its onStart and onStop take no action.
 */
package app.library.fragment;

import app.listener.SimpleCallback;

public class PlaylistItemListener implements SimpleCallback {
    public PlaylistItemListener(PlaylistFragment.LoadPlaylistsTask task) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
