package jy0;

import java.util.Locale;

/** Which play URLs the video cache can take: network addresses (http or https). */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static boolean isSupportedUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
