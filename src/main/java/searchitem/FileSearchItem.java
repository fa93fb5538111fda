package searchitem;

/**
 * A document put into the search bar. Unlike SearchResultItem's, the constructor takes format
 * and title before the size.
 */
public class FileSearchItem extends SearchResultItem {

    public FileSearchItem(String filePath, boolean local, String format, String title, long fileSize) {
        super(filePath, local, fileSize, format, title);
    }
}
