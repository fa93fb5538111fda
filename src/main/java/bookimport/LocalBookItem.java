package bookimport;

/**
 * A book file on the device picked for import into the shelf: its book id, file path, title and
 * size in bytes (CloudDriveLocalBookImportManager.addLocalBooks).
 */
public class LocalBookItem {
    private final String bookId;
    private final String path;
    private final String title;
    private final long size;

    public LocalBookItem(String bookId, String path, String title, long size) {
        this.bookId = bookId;
        this.path = path;
        this.title = title;
        this.size = size;
    }

    public String getBookId() {
        return bookId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }
}
