package urlutil;

import com.ucweb.common.util.network.URLUtil;

/** Reads and sets the query parameters of urls (see {@link URLUtil}). */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String addParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }

    /** The value of the parameter as it stands in the url, or null when it has none. */
    public static String getParam(String url, String key) {
        return URLUtil.getParam(url, key);
    }
}
