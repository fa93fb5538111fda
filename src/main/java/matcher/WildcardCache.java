/*
 * Keeps up to 30 pattern-to-value maps, keyed by integer id in an LRU cache, and finds a value for
 * a URL by matching its host against a map's patterns. putConfig stores a map as given and
 * replaces any map already held for that id. findMatchingValue returns the value of the first
 * matching pattern in the map's iteration order. It returns null when the id is absent or evicted,
 * the map is empty, nothing matches, or the matched value fails StringUtils2.isValid.
 */
package matcher;

import android.util.LruCache;

import util.StringUtils2;

import urlutil.UrlBuilder;

import java.util.HashMap;

public class WildcardCache {
    /**
     * Since sizeOf is not overridden, 30 is an entry count, and the least recently used id is
     * evicted first.
     */
    private static final LruCache<Integer, HashMap<String, String>> cache = new LruCache<>(30);

    public static void putConfig(int id, HashMap<String, String> configs) {
        cache.put(id, configs);
    }

    // Patterns: "*" matches everything, "*suffix" matches by suffix, anything else must match exactly.
    public static String findMatchingValue(int id, String url) {
        // The get also marks this id as recently used.
        HashMap<String, String> config = cache.get(id);
        if (config == null || config.isEmpty()) {
            return null;
        }

        // UrlBuilder.getHost's result replaces url, so patterns are compared against that value
        // and not the full URL.
        url = UrlBuilder.getHost(url);

        // HashMap iteration order is unspecified. When "*" and another pattern both match,
        // whichever comes first wins, and "*" met first ends the search even if an exact pattern
        // exists.
        for (String pattern : config.keySet()) {
            if (pattern.equals("*")) {
                String value = config.get(pattern);
                // The first match returns at once; an invalid value gives null and other patterns
                // are not tried.
                return StringUtils2.isValid(value) ? value : null;
            }

            // A leading "*" marks a suffix pattern, and the rest becomes baseUrl. Example:
            // "*.news.host" yields ".news.host", which matches host "m.news.host". A pattern
            // without "*" gets an empty baseUrl and needs an exact match.
            String baseUrl = pattern.startsWith("*") ? pattern.substring(1) : "";
            if (baseUrl.isEmpty()) {
                // String.equals is case-sensitive, so the host must match the pattern character
                // for character.
                if (pattern.equals(url)) {
                    String value = config.get(pattern);
                    return StringUtils2.isValid(value) ? value : null;
                }
            } else {
                if (url.endsWith(baseUrl)) {
                    String value = config.get(pattern);
                    return StringUtils2.isValid(value) ? value : null;
                }
            }
        }

        return null;

    }
}
