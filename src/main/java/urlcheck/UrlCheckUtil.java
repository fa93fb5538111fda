package urlcheck;

import com.ucweb.common.util.network.URLUtil;

/** Tells the app's own and other non-web urls from web pages, for history, bookmarks and reports. */
public final class UrlCheckUtil {

    private UrlCheckUtil() {
    }

    /** A url that is no web page: an app command ("ext:..."), a blank page, or another non-web scheme. */
    public static boolean isSpecialUrl(String url) {
        return URLUtil.isJsApiUrl(url) || URLUtil.isBlankUrl(url) || !URLUtil.isHttpUrl(url);
    }

    /** A url that the history never lists: the special urls. */
    public static boolean isHiddenUrl(String url) {
        return isSpecialUrl(url);
    }

    /** A url left out of reports: the special urls. */
    public static boolean isExcluded(String url) {
        return isSpecialUrl(url);
    }
}
