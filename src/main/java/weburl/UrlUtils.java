package weburl;

import com.ucweb.common.util.network.URLUtil;

/** Checks and tidies the video addresses that the offline-save trace records. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Whether the text is a web address, with or without its scheme. */
    public static boolean isUrlLike(String text) {
        return URLUtil.isUrl(text);
    }

    /** The address trimmed, with "http://" put in front when it has no scheme. */
    public static String normalizeUrl(String url) {
        return URLUtil.normalizeUrl(url);
    }
}
