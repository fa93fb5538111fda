package urlparams;

import com.ucweb.common.util.network.URLUtil;

/** Reads the query parameters of urls (see {@link URLUtil}). */
public final class UrlParams {

    private UrlParams() {
    }

    /** The value of the parameter as it stands in the url, or null when it has none. */
    public static String getParam(String url, String key) {
        return URLUtil.getParam(url, key);
    }
}
