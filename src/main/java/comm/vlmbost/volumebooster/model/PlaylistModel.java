/*
 * Lets a playlist pass between Android components as a Parcelable. writeToParcel writes id, name,
 * song count, songs, path and album id in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Songs travel through SongModel.CREATOR, so SongModel
 * must itself be Parcelable.
 */
package comm.vlmbost.volumebooster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A stored playlist: its row id (-1 until saved), name, song count, songs, and the path and
 * album id of the song whose art stands for it.
 */
public class PlaylistModel implements Parcelable {

    public int id;
    public String name;
    /**
     * Stored apart from SongModels, so it can differ from that list's size; nothing here keeps the
     * two in step.
     */
    public int no_of_songs;
    public ArrayList<SongModel> SongModels;
    public String path;
    public String albumId;

    public PlaylistModel(int id, String name, int no_of_songs, ArrayList<SongModel> SongModels, String path, String albumId) {
        this.id = id;
        this.name = name;
        this.no_of_songs = no_of_songs;
        this.SongModels = SongModels;
        this.path = path;
        this.albumId = albumId;
    }

    /**
     * Reads must mirror writeToParcel's order exactly; swapping two reads shifts every later field
     * and misreads its type.
     */
    protected PlaylistModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        no_of_songs = in.readInt();
        // Builds a fresh list through SongModel.CREATOR; a null list written by writeTypedList
        // reads back as null.
        SongModels = in.createTypedArrayList(SongModel.CREATOR);
        path = in.readString();
        albumId = in.readString();
    }

    public static final Creator<PlaylistModel> CREATOR = new Creator<PlaylistModel>() {
        @Override
        public PlaylistModel createFromParcel(Parcel in) {
            return new PlaylistModel(in);
        }

        @Override
        public PlaylistModel[] newArray(int size) {
            return new PlaylistModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(no_of_songs);
        dest.writeTypedList(SongModels);
        dest.writeString(path);
        dest.writeString(albumId);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }
}
