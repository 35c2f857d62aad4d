/*
 * A SimpleCallback whose constructor ignores its ArtistSongsFragment.SongLoadTask and whose
 * onStart and onStop do nothing.
 */
package app.library.fragment;

import app.listener.SimpleCallback;

public class EmptyVisibilityListener implements SimpleCallback {
    public EmptyVisibilityListener(ArtistSongsFragment.SongLoadTask songLoadTask) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
