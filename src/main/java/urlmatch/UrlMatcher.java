package urlmatch;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Matches a page url against the url key of a cached resource. The query, the fragment and the
 * scheme are left out of the comparison; a key may use '*' for any run of characters.
 */
public final class UrlMatcher {

    private UrlMatcher() {
    }

    public static boolean matches(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return false;
        }
        String u = strip(url);
        String k = strip(key);
        if (k.indexOf('*') < 0) {
            return u.equals(k);
        }
        return glob(u, 0, k, 0);
    }

    private static String strip(String url) {
        String s = url.trim();
        int end = s.length();
        int q = s.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = s.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        s = s.substring(0, end);
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int slash = s.indexOf('/');
        String host = slash >= 0 ? s.substring(0, slash) : s;
        String path = slash >= 0 ? s.substring(slash) : "";
        return host.toLowerCase(Locale.ROOT) + path;
    }

    private static boolean glob(String text, int ti, String pattern, int pi) {
        int star = -1;
        int mark = 0;
        while (ti < text.length()) {
            if (pi < pattern.length() && pattern.charAt(pi) != '*' && pattern.charAt(pi) == text.charAt(ti)) {
                ti++;
                pi++;
            } else if (pi < pattern.length() && pattern.charAt(pi) == '*') {
                star = pi++;
                mark = ti;
            } else if (star >= 0) {
                pi = star + 1;
                ti = ++mark;
            } else {
                return false;
            }
        }
        while (pi < pattern.length() && pattern.charAt(pi) == '*') {
            pi++;
        }
        return pi == pattern.length();
    }
}
