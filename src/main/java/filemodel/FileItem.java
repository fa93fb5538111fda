package filemodel;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.filepicker.model.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder of the file pickers' lists: its path, name, size and modification time, its page
 * count (for a document, once read; for a folder, the number of its items) and its place in the
 * selection (1-based; 0 or less when not selected).
 */
public class FileItem implements Comparable<FileItem> {

    private String path;
    private String name;
    private long size;
    private long modifyTime;
    private boolean directory;
    private int pageCount;
    private int selectIndex;
    /** Where the item comes from: 1 an album image, 16 a content uri (its path is the uri); 0 a plain file. */
    private int type;

    public FileItem() {
    }

    public FileItem(String path, String name, long size, long modifyTime, boolean directory) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.modifyTime = modifyTime;
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getType() {
        return type;
    }

    public void setFileType(int type) {
        this.type = type;
    }

    /** Folders first, then by name (ignoring case). */
    @Override
    public int compareTo(FileItem other) {
        if (directory != other.directory) {
            return directory ? -1 : 1;
        }
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    /** Building file items from what the file lists load. */
    public static final class Utils {

        private Utils() {
        }

        /** One item per loaded file, in order; a file known only by its content uri keeps the uri as path (type 16). */
        public static List<FileItem> fromFileDataList(List<FileData> dataList) {
            List<FileItem> items = new ArrayList<>();
            if (dataList == null) {
                return items;
            }
            for (FileData data : dataList) {
                if (data == null) {
                    continue;
                }
                FileItem item = new FileItem(data.getFullPath(), data.getDisplayName(), data.getSize(), data.getModifyTime(), false);
                Uri uri = data.getImageUri();
                if (TextUtils.isEmpty(data.getFullPath()) && uri != null) {
                    item.setPath(uri.toString());
                    item.setFileType(16);
                }
                items.add(item);
            }
            return items;
        }

        /** A folder's page count is the number of its items the filter lets through. */
        public static void loadChildCount(FileItem folder, java.io.FileFilter filter) {
            if (folder == null || !folder.isDirectory() || folder.getPath() == null) {
                return;
            }
            File[] children = filter != null ? new File(folder.getPath()).listFiles(filter) : new File(folder.getPath()).listFiles();
            folder.setPageCount(children == null ? 0 : children.length);
        }
    }
}
