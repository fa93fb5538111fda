/*
 * Holder describing one search request. handlerClass selects the RequestHandler that
 * PhotoSearchPipeline builds, and headers starts as an empty map.
 */
package search.request;

import com.alrivik.brivanix.cache.CacheRequest;

import java.util.HashMap;

public class SearchRequestData {
    public CacheRequest cache;
    public Class<? extends RequestHandler> handlerClass;
    public HashMap<String, String> headers = new HashMap<>();
    public String label;
    public String url;
    public String body;
}
