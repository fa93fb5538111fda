package picker;

import com.alrivik.filepicker.model.FileFolder;

/**
 * Hears a folder picked in the image picker's folder list. onFolderSelected is the method an
 * implementer writes; onFolderClick, the folder list's name for the tap, passes it on.
 */
public interface FolderClickListener {

    void onFolderSelected(FileFolder folder);

    default void onFolderClick(FileFolder folder) {
        onFolderSelected(folder);
    }
}
