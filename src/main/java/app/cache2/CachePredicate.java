/*
 * Contract deciding whether a request's url and headers select a cache.
 */
package app.cache2;

import java.util.Map;

public interface CachePredicate {
    boolean matches(String url, Map<String, String> headers);
}
