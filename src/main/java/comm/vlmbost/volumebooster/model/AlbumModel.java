/*
 * Holds an album's name, id and artist as public mutable fields, with equality and hashing keyed
 * on the album id alone, so hash-based collections treat same-id albums as one entry.
 */
package comm.vlmbost.volumebooster.model;

/**
 * One MediaStore album. Two models are equal when they have the same album id, so a list of
 * tracks' albums can drop repeats with contains.
 */
public class AlbumModel {

    public String name;
    public String albumId;
    public String artist;

    public AlbumModel(String name, String albumId, String artist) {
        this.name = name;
        this.albumId = albumId;
        this.artist = artist;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlbumModel)) return false;
        AlbumModel other = (AlbumModel) o;
        // Two null ids count as equal; name and artist are ignored, so a pair with the same id but
        // different names still match.
        return albumId == null ? other.albumId == null : albumId.equals(other.albumId);
    }

    @Override
    public int hashCode() {
        // Hashes only the album id, matching equals, so equal models share a hash; a null id
        // hashes to 0.
        return albumId == null ? 0 : albumId.hashCode();
    }
}
