package com.alrivik.util;

import com.ucweb.common.util.network.URLUtil;

/** URL parameter and validity helpers; the work is done by {@link URLUtil}. */
public final class UrlValidator {

    private UrlValidator() {
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /** Value of query parameter {@code key} of {@code url}, decoded; null when absent. */
    public static String getQueryParameter(String url, String key) {
        return URLUtil.decode(URLUtil.getQueryParameter(url, key));
    }

    /** Same as {@link #getQueryParameter}. */
    public static String getQueryParam(String url, String key) {
        return URLUtil.decode(URLUtil.getQueryParam(url, key));
    }

    public static String getParam(String url, String key) {
        return URLUtil.getParam(url, key);
    }

    public static String encode(String s) {
        return URLUtil.encode(s);
    }

    public static String decodeUrl(String s) {
        return URLUtil.decode(s);
    }
}
