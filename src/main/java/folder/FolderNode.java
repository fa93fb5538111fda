package folder;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder the file picker has opened: its path, the folder it was opened from, the files it
 * lists and the list position to return to when it is shown again. The pickers list their own file
 * item types, so the item type is a parameter (their code uses the raw type).
 */
public class FolderNode<T> {

    private final String path;
    private FolderNode<T> parent;
    private List<T> files = new ArrayList<>();
    private int scrollPosition;

    public FolderNode(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public FolderNode<T> getParent() {
        return parent;
    }

    public void setParent(FolderNode<T> parent) {
        this.parent = parent;
    }

    /** The listed files; an empty list before the folder has been read. */
    public List<T> getFiles() {
        return files;
    }

    /** Same as {@link #getFiles()}. */
    public List<T> getFileList() {
        return files;
    }

    /** Replaces the listed files; null lists nothing. */
    public void setFiles(List<T> files) {
        this.files = files == null ? new ArrayList<>() : files;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
