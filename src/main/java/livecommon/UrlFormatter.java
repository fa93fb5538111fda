/*
 * Returns "" for null or empty input. Otherwise it parses the text as a Uri: when both a scheme
 * and a host are present it rebuilds them with the path only, and when either is missing it cuts
 * the raw text at the first "?" or "#".
 */
package livecommon;

import android.net.Uri;
import android.text.TextUtils;

/** Formats a page URL for statistics: scheme, host and path only, without its query and fragment. */
public final class UrlFormatter {

    private UrlFormatter() {
    }

    public static String format(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // For example, "page/list?x=1#top" has no scheme, so the text is cut at the earlier mark,
        // index 9, giving "page/list".
        if (uri.getScheme() == null || uri.getHost() == null) {
            int cut = url.length();
            int query = url.indexOf('?');
            int fragment = url.indexOf('#');
            if (query >= 0) {
                cut = Math.min(cut, query);
            }
            if (fragment >= 0) {
                cut = Math.min(cut, fragment);
            }
            return url.substring(0, cut);
        }
        String path = uri.getPath() != null ? uri.getPath() : "";
        return uri.getScheme() + "://" + uri.getHost() + path;
    }
}
