package com.alrivik.util;

import com.ucweb.common.util.network.URLUtil;

/** URL checks of the input boxes; the work is done by {@link URLUtil}. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** Whether the typed text is a URL (to open) or a search query. */
    public static URLUtil.InputType getInputType(String text) {
        return URLUtil.getInputType(text);
    }

    /** Whether {@code text} starts with a scheme other than http and https, such as an app link. */
    public static boolean isSchemeUrl(String text) {
        if (text == null) {
            return false;
        }
        String scheme = URLUtil.getScheme(text.trim());
        return scheme != null && !scheme.isEmpty()
                && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
