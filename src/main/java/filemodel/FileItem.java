package filemodel;

/**
 * A file or folder of the file pickers' lists: its path, name, size and modification time, its page
 * count (for a document, once read; for a folder, the number of its items) and its place in the
 * selection (1-based; 0 or less when not selected).
 */
public class FileItem {

    private String path;
    private String name;
    private long size;
    private long modifyTime;
    private boolean directory;
    private int pageCount;
    private int selectIndex;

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
}
