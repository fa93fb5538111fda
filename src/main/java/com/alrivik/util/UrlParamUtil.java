package com.alrivik.util;

import com.ucweb.common.util.network.URLUtil;

/** Reads query parameters of URLs; the work is done by {@link URLUtil}. */
public final class UrlParamUtil {

    private UrlParamUtil() {
    }

    public static String getParam(String url, String key) {
        return URLUtil.getParam(url, key);
    }
}
