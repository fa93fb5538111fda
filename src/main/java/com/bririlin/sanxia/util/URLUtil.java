package com.bririlin.sanxia.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Tells urls from other text: pasted or received messages, image sources and page sources.
 */
public final class URLUtil {

    private URLUtil() {
    }

    /** An http:// or https:// url. */
    public static boolean isHttpUrl(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return android.webkit.URLUtil.isHttpUrl(s) || android.webkit.URLUtil.isHttpsUrl(s);
    }

    /** An http(s) url, the form a network request can load. */
    public static boolean isNetworkUrl(String text) {
        return text != null && android.webkit.URLUtil.isNetworkUrl(text.trim());
    }

    /**
     * Text that is one url as a whole: an http(s) url, or a web address without scheme such as
     * "www.example.com/path". Text with spaces inside is not a url.
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String s = text.trim();
        if (s.isEmpty() || s.indexOf(' ') >= 0 || s.indexOf('\n') >= 0) {
            return false;
        }
        if (isNetworkUrl(s)) {
            return true;
        }
        return Patterns.WEB_URL.matcher(s).matches();
    }

    /** A url (see {@link #isUrl}) that names a host. */
    public static boolean isValidUrl(String text) {
        if (!isUrl(text)) {
            return false;
        }
        String s = text.trim();
        if (!s.contains("://")) {
            s = "http://" + s;
        }
        String host = Uri.parse(s).getHost();
        return !TextUtils.isEmpty(host);
    }
}
