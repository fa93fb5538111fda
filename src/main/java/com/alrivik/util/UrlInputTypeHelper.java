package com.alrivik.util;

import com.ucweb.common.util.network.URLUtil;

/** Whether typed text is a URL; see {@link UrlUtil}. */
public final class UrlInputTypeHelper {

    private UrlInputTypeHelper() {
    }

    public static URLUtil.InputType getInputType(String text) {
        return UrlUtil.getInputType(text);
    }
}
