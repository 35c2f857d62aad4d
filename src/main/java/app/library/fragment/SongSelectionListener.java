/*
 * Reached through the LoadSongsTask given to it, it changes the fragment's selectedSongs and title
 * on each adapter tap. The two selection-wide callbacks do nothing.
 */
package app.library.fragment;

import app.listener.SongActionListener;
import app.ui.AppUtils;
import comm.vlmbost.volumebooster.model.SongModel;

/**
 * Keeps the fragment's selection and "N Selected" title in step with adapter taps. Selected songs
 * are added and deselected songs are removed.
 */
public class SongSelectionListener implements SongActionListener {
    public final CreatePlaylistFragment.LoadSongsTask loadTask;

    public SongSelectionListener(CreatePlaylistFragment.LoadSongsTask loadSongsTask) {
        this.loadTask = loadSongsTask;
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSongSelected(SongModel song) {
        loadTask.fragment.selectedSongs.add(song);
        loadTask.fragment.titleView.setText(loadTask.fragment.selectedSongs.size() + " Selected");
        // After each tap the search field loses focus and the keyboard is hidden. Toggling
        // focusability lets the field be focused again later, the same way the search action does
        // it.
        loadTask.fragment.searchField.clearFocus();
        AppUtils.hideKeyboard(loadTask.fragment.context, loadTask.fragment.searchField);
        loadTask.fragment.searchField.setFocusableInTouchMode(false);
        loadTask.fragment.searchField.setFocusable(false);
        loadTask.fragment.searchField.setFocusableInTouchMode(true);
        loadTask.fragment.searchField.setFocusable(true);
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onSongDeselected(SongModel song) {
        // remove drops the first element equal to the song by SongModel equality, so a song that
        // was preselected from the arguments can be deselected too.
        loadTask.fragment.selectedSongs.remove(song);
        loadTask.fragment.titleView.setText(loadTask.fragment.selectedSongs.size() + " Selected");
        loadTask.fragment.searchField.clearFocus();
        AppUtils.hideKeyboard(loadTask.fragment.context, loadTask.fragment.searchField);
        loadTask.fragment.searchField.setFocusableInTouchMode(false);
        loadTask.fragment.searchField.setFocusable(false);
        loadTask.fragment.searchField.setFocusableInTouchMode(true);
        loadTask.fragment.searchField.setFocusable(true);
    }
}
