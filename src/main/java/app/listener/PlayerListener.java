package app.listener;

import comm.vlmbost.volumebooster.model.AlbumModel;
import comm.vlmbost.volumebooster.model.ArtistModel;
import comm.vlmbost.volumebooster.model.FolderModel;
import comm.vlmbost.volumebooster.model.PlaylistModel;
import comm.vlmbost.volumebooster.model.SongModel;

import java.util.ArrayList;

/**
 * Receives every player event, from transport controls and seeking to queue edits and library
 * selections; implementers must provide all of these methods.
 */
public interface PlayerListener {
    void onSongPlay(SongModel songModel);

    void onPlay();

    void onDrawerOpen();

    void onStopped();

    void onNext();

    void onPrevious();

    void onShuffleToggled();

    void onRepeatToggled();

    void onBandChanged(int index, boolean first);

    void onSeekStart();

    void onSeekEnd();

    void onMute();

    void onSongRemoved(SongModel song);
    void onQueueChanged(ArrayList<SongModel> updatedQueue);
    /**
     * fromIndex and toIndex are the song's positions before and after the move.
     */
    void onSongMoved(SongModel song, int fromIndex, int toIndex);
    /**
     * position is the index at which the song was inserted.
     */
    void onSongInsertedAt(int position, SongModel song);
    void onFavoritesChanged();
    void onPlaylistDeleted(PlaylistModel playlist);
    void onPlaylistPlay(PlaylistModel playlist);
    void onAlbumSelected(AlbumModel album);
    void onArtistSelected(ArtistModel artist);
    void onFolderSelected(FolderModel folder);
    void onSongDetails( SongModel songModel);
    void onQueueCleared();
    void onSongFavorited(SongModel song);
    void onSongShared(SongModel songModel);
    void onSongLongPressed(SongModel songModel);

    void onReset();

    void onPlayerOpen();

    void onSongDetails();

    void onEditPlaylist(PlaylistModel playlist);
}
