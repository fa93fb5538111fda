/*
 * Decides whether a URL counts as the home page: after trimming and lowercasing, it must start
 * with one of the home prefixes, and null or empty input never does.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

/** Tells whether a URL is the browser's home page. */
public final class HomePageChecker {

    public static final String HOME_URL = "ext:lp:home";
    private static final String[] HOME_PREFIXES = {HOME_URL, "about:blank"};

    private HomePageChecker() {
    }

    public static boolean isHomePageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing first lets mixed-case input match, and trimming drops surrounding spaces.
        String lower = url.trim().toLowerCase();
        for (String prefix : HOME_PREFIXES) {
            if (lower.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
