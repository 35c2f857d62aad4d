/*
 * Describes one folder of audio files for a list: name and title, track count, the album id for
 * its art, a file inside it and the folder's own path. It also carries a mutable selected flag.
 */
package comm.vlmbost.volumebooster.model;

/**
 * One folder holding audio files. getPath() is the folder's own path (what a file's parent is
 * matched against); filePath is the file whose album id gives the folder its art.
 */
public class FolderModel {

    public String name;
    public String title;
    /**
     * Stored as given; nothing here keeps it in step with the files actually under folderPath.
     */
    public int trackCount;
    public String albumId;
    public String filePath;
    /**
     * Returned by getPath; unlike filePath it names the folder, not a file in it.
     */
    public String folderPath;
    /**
     * Starts false because the constructor never sets it; only setSelected changes it.
     */
    public boolean selected;

    public FolderModel(String name, String title, int trackCount, String albumId, String filePath, String folderPath) {
        this.name = name;
        this.title = title;
        this.trackCount = trackCount;
        this.albumId = albumId;
        this.filePath = filePath;
        this.folderPath = folderPath;
    }

    public String getName() {
        return name;
    }

    public int getTrackCount() {
        return trackCount;
    }

    /** The folder's path. */
    public String getPath() {
        return folderPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
