package urlutil;

import com.ucweb.common.util.network.URLUtil;

import urlsign.UrlSigner;

/** Builds and reads request urls: query parameters, scheme and host (see {@link URLUtil}). */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The url with the parameter set to the value; an existing value is replaced. */
    public static String appendParam(String url, String key, String value) {
        return URLUtil.addParam(url, key, value, true);
    }

    public static String addParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQuery(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String build(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** The url ready to load: trimmed, with a scheme-relative "//host/..." made https; null stays null. */
    public static String build(String url) {
        if (url == null) {
            return null;
        }
        String value = url.trim();
        if (value.startsWith("//")) {
            value = "https:" + value;
        }
        return value;
    }

    /** The url with its common client parameters filled in, signed when asked (see {@link UrlSigner}). */
    public static String buildUrl(String url, boolean needSign) {
        return UrlSigner.sign(url, false, needSign);
    }

    public static String removeQueryParameter(String url, String key) {
        return URLUtil.removeParam(url, key);
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    public static String getScheme(String url) {
        return URLUtil.getScheme(url);
    }

    public static String getHost(String url) {
        return URLUtil.getHost(url);
    }
}
