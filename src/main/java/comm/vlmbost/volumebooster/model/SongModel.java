/*
 * Carries one song's fields between components as a Parcelable. writeToParcel and the Parcel
 * constructor write and read the same eleven values in the same order: eight strings, two longs
 * and a byte. A field added to one of them must go in at the same place in the other. Fields are
 * public and mutable, and setSelected changes only the flag, so the song's place in hash-based
 * collections stays valid.
 */
package comm.vlmbost.volumebooster.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the media library. The file path is the song's identity: getId(), getKey()
 * and getPath() all return it, and equals/hashCode compare it, so a song read again from
 * MediaStore or from stored JSON matches the one already in a list. The selection flag is not
 * part of that identity.
 */
public class SongModel implements Parcelable {

    public String title;
    public String path;
    public String displayName;
    public String duration;
    public String album;
    public String albumId;
    public String year;
    public String artist;
    public long size;
    public long dateAdded;
    public boolean selected;

    /**
     * This short form leaves dateAdded at 0 and selected false; the longer constructor goes
     * through it and then sets those two.
     */
    public SongModel(String title, String path, String displayName, String duration, String album, String albumId, String year, String artist, long size) {
        this.title = title;
        this.path = path;
        this.displayName = displayName;
        this.duration = duration;
        this.album = album;
        this.albumId = albumId;
        this.year = year;
        this.artist = artist;
        this.size = size;
    }

    public SongModel(String title, String path, String displayName, String duration, String album, String albumId, String year, String artist, long size, long dateAdded, boolean selected) {
        this(title, path, displayName, duration, album, albumId, year, artist, size);
        this.dateAdded = dateAdded;
        this.selected = selected;
    }

    /**
     * Each read must match writeToParcel's order exactly; if one read were moved, every later
     * value would land in the wrong field.
     */
    protected SongModel(Parcel in) {
        title = in.readString();
        path = in.readString();
        displayName = in.readString();
        duration = in.readString();
        album = in.readString();
        albumId = in.readString();
        year = in.readString();
        artist = in.readString();
        size = in.readLong();
        dateAdded = in.readLong();
        // The flag travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<SongModel> CREATOR = new Creator<SongModel>() {
        @Override
        public SongModel createFromParcel(Parcel in) {
            return new SongModel(in);
        }

        @Override
        public SongModel[] newArray(int size) {
            // The array comes back filled with nulls; the Parcelable machinery fills it.
            return new SongModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeString(duration);
        dest.writeString(album);
        dest.writeString(albumId);
        dest.writeString(year);
        dest.writeString(artist);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors, only strings and numbers.
        return 0;
    }

    /** The song's identity, its file path. */
    public String getId() {
        return path;
    }

    /** The same value as getId(). */
    public String getKey() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /** Milliseconds, as MediaStore gives them (text). */
    public String getDuration() {
        return duration;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public long getSize() {
        return size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SongModel)) return false;
        SongModel other = (SongModel) o;
        // Only the path is compared, so two songs whose titles or selected flags differ are still
        // equal if the paths match. Two songs with null paths are also equal.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: a null path hashes to 0, and equal paths give equal hashes.
        return path == null ? 0 : path.hashCode();
    }
}
