/*
 * Holds an artist's name, album and song counts and the album id used for its art. The constructor
 * sets all four, and the getters read them back, though the fields stay public and writable.
 */
package comm.vlmbost.volumebooster.model;

/**
 * One artist of the media library: its name, how many albums and songs it has, and the album id
 * whose art stands for it.
 */
public class ArtistModel {

    public String name;
    public int albumCount;
    public int songCount;
    /**
     * Nothing here ties this id to one of the albums counted in albumCount.
     */
    public String albumId;

    /**
     * Unlike AlbumModel, equals is not overridden, so two models compare only by identity.
     */
    public ArtistModel(String name, int albumCount, int songCount, String albumId) {
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getAlbumId() {
        return albumId;
    }
}
