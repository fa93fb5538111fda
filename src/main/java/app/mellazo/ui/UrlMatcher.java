/*
 * Decides whether two URLs share the same path, ignoring scheme, host and query and allowing
 * percent-encoding on either side.
 */
package app.mellazo.ui;

import android.text.TextUtils;

import java.net.URL;
import java.net.URLDecoder;

public class UrlMatcher {

    private static String extractPath(String fullUrl) {
        try {
            URL url = new URL(fullUrl);
            return url.getPath();
        } catch (Exception e) {
            // When parsing fails, for example for a string with no protocol, everything before the
            // first '?' (character code 63) is used as the path.
            int queryIndex = fullUrl.indexOf(63);
            return queryIndex != -1 ? fullUrl.substring(0, queryIndex) : fullUrl;
        }
    }

    public static boolean matchesUrl(String url1, String url2) {
        if (url1 != null && url2 != null) {
            String path1 = extractPath(url1);
            String path2 = extractPath(url2);
            String decodedPath1 = "";
            String decodedPath2 = "";
            try {
                // decodedPath1 holds the decoded second path and decodedPath2 the decoded first. A
                // decode failure leaves any values not yet assigned as "", and the emptiness
                // checks keep two empty strings from counting as a match.
                decodedPath1 = URLDecoder.decode(path2, "UTF-8");
                decodedPath2 = URLDecoder.decode(path1, "UTF-8");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(path2) && path2.equals(path1)) {
                return true;
            } else if (!TextUtils.isEmpty(decodedPath1) && decodedPath1.equals(path1)) {
                return true;
            } else if (!TextUtils.isEmpty(decodedPath2) && decodedPath2.equals(path2)) {
                return true;
            } else {
                return !TextUtils.isEmpty(decodedPath2) && decodedPath2.equals(decodedPath1);
            }
        } else {
            return false;
        }
    }
}
