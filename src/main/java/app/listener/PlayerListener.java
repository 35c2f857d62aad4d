package app.listener;

import comm.vlmbost.volumebooster.model.AlbumModel;
import comm.vlmbost.volumebooster.model.ArtistModel;
import comm.vlmbost.volumebooster.model.FolderModel;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * What the screens and lists ask of the host: open a screen, control playback, and change the queue,
 * favourites and playlists; implementers must provide all of these methods.
 */
public interface PlayerListener {
    void onAddToQueue(SongModel songModel);

    void onPlaylistSaved();

    void onDrawerOpen();

    void onNewPlaylist();

    void onPlayPause();

    void onFoldersOpen();

    void onRecentlyPlayedOpen();

    void onPreviousSong();

    void onScreenShown(int drawerItem, boolean miniPlayerShown);

    void onFavoritesOpen();

    void onNextSong();

    void onMute();

    void onSongClicked(SongModel song);
    void onQueueChanged(ArrayList<SongModel> updatedQueue);
    /**
     * position is the song's row in the playlist whose id is playlistId.
     */
    void onRemoveFromPlaylist(SongModel song, int playlistId, int position);
    /**
     * position is the song's row in the list it was chosen from.
     */
    void onFavoriteToggled(int position, SongModel song);
    void onRecentlyAddedOpen();
    void onPlaylistDeleted(PlaylistModel playlist);
    void onPlaylistSelected(PlaylistModel playlist);
    void onAlbumSelected(AlbumModel album);
    void onArtistSelected(ArtistModel artist);
    void onFolderSelected(FolderModel folder);
    void onPlayNext( SongModel songModel);
    void onQueueCleared();
    void onFavoriteRemoved(SongModel song);
    void onSongShared(SongModel songModel);
    void onAddToPlaylist(SongModel songModel);

    void onFolderSearchOpen();

    void onPlayerOpen();

    void onThemeOpen();

    void onEditPlaylist(PlaylistModel playlist);
}
