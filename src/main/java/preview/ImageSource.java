package preview;

/**
 * An image the edit pages' bitmap store loads, caches and saves: a file path, or the id of a
 * cache entry whose file is used when there is no path.
 */
public interface ImageSource {

    /** The image file; null or empty when the image is only in the cache. */
    String getPath();

    /** The cache entry id of the image. */
    String getId();
}
