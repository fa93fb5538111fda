package pagecache;

/**
 * Where a scan session keeps what it knows of its pages while they are processed: each page's
 * original size, in page order, and the cropped image (path and id) written for a page index.
 */
public interface PageCacheWriter {

    /** Adds the next page with its original image size. */
    void setPageSize(int width, int height);

    /** Stores the cropped image of the page at {@code index}. */
    void write(int index, String imagePath, String imageId);

    /** How many pages the cache holds. */
    int getPageCount();
}
