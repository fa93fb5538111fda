package url;

import com.ucweb.common.util.network.URLUtil;

/** Hosts and query parameters of page urls (see {@link URLUtil}). */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Pages that are no web page (blank pages, app commands, other schemes) are left out of lookups. */
    public static boolean isExcluded(String url) {
        return URLUtil.isBlankUrl(url) || URLUtil.isJsApiUrl(url) || !URLUtil.isHttpUrl(url);
    }

    public static String getHost(String url) {
        return URLUtil.getHost(url);
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String addParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }
}
