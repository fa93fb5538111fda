package urlutil;

import com.ucweb.common.util.network.URLUtil;

/** Adds and reads the query parameters of urls (see {@link URLUtil}). */
public final class StringCrypto {

    private StringCrypto() {
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String appendParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }

    public static String addParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQueryParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQueryParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String buildUrl(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** The url with the parameter present: added with an empty value when missing, else left as it is. */
    public static String appendKey(String url, String key) {
        return URLUtil.addParam(url, key, "", false);
    }

    /** The value of the parameter as it stands in the url, or null when it has none. */
    public static String getUrlParam(String url, String key) {
        return URLUtil.getParam(url, key);
    }

    public static String getHost(String url) {
        return URLUtil.getHost(url);
    }

    /** Whether the text is an http or https url rather than a local path. */
    public static boolean isUrl(String text) {
        return URLUtil.isNetworkUrl(text);
    }

    public static String getParam(String url, String key) {
        return getUrlParam(url, key);
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    public static boolean isNetworkUrl(String text) {
        return isUrl(text);
    }

    /** True for an http or https url with a host. */
    public static boolean isValidUrl(String url) {
        String host = isUrl(url) ? getHost(url) : null;
        return host != null && !host.isEmpty();
    }

    public static boolean isValid(String url) {
        return isValidUrl(url);
    }
    public static String setParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** The file name a url or path points at: its last path segment, decoded; the input when it has none. */
    public static String extractFileName(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        if (name.isEmpty()) {
            return url;
        }
        try {
            return java.net.URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }
}
