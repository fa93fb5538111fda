package urlutil;

import com.ucweb.common.util.network.URLUtil;

/** Sets the query parameters of urls (see {@link URLUtil}). */
public final class UrlParamUtil {

    private UrlParamUtil() {
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String addParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }
}
