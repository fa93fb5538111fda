package urls;

import com.ucweb.common.util.network.URLUtil;

/** Turns video urls into the keys that the player caches them under. */
public final class UrlUtils {

    /** Maps a url to another form of it, such as a cache key. */
    public interface UrlProcessor {
        String resolve(String url);
    }

    private UrlUtils() {
    }

    /**
     * The url without its query and fragment, so that links whose signatures or tokens change
     * between requests still name the same video.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        return URLUtil.removeQuery(url);
    }
}
