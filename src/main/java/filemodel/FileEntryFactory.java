package filemodel;

import java.io.File;

/**
 * Makes the file list entry of a file on disk: its path and name, and, when readInfo is set, its
 * size, modification time and whether it is a folder (read from the disk).
 */
public final class FileEntryFactory {

    private FileEntryFactory() {
    }

    public static FileItem create(File file, boolean readInfo) {
        FileItem item = new FileItem();
        item.setPath(file.getAbsolutePath());
        item.setName(file.getName());
        if (readInfo) {
            item.setSize(file.length());
            item.setModifyTime(file.lastModified());
            item.setDirectory(file.isDirectory());
        }
        return item;
    }
}
