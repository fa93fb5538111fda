/*
 * Rx map step that signs the search URL and sends the cached image bytes through the given
 * handler.
 */
package search.request;

import android.util.Pair;

import com.alrivik.brivanix.cache.CacheEntry;

import urlsign.UrlSigner;
import io.reactivex.functions.Function;

public final class ImageRequestMapper implements Function {
    public final RequestHandler handler;

    public ImageRequestMapper(RequestHandler handler) {
        this.handler = handler;
    }

    @Override // Function
    public final Object apply(Object input) {
        Pair request = (Pair) input;
        // Takes a (SearchRequestData, CacheEntry) pair and returns (response, same CacheEntry), so
        // later stages keep the cache context.
        return new Pair(this.handler.request(UrlSigner.sign(((SearchRequestData) request.first).url, false, false), ((CacheEntry) request.second).data), (CacheEntry) request.second);
    }
}
