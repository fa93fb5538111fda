/*
 * Map step for image-URL searches that signs the request URL and sends it through the handler.
 */
package search.request;

import android.util.Pair;

import com.alrivik.brivanix.cache.CacheEntry;

import urlsign.UrlSigner;
import io.reactivex.functions.Function;

public final class UrlRequestMapper implements Function {
    public final RequestHandler handler;

    public UrlRequestMapper(RequestHandler handler) {
        this.handler = handler;
    }

    @Override // Function
    public final Object apply(Object input) {
        Pair request = (Pair) input;
        // The SearchRequestData body carries the image URL. The output pairs the response with the
        // original cache entry.
        return new Pair(this.handler.request(UrlSigner.sign(((SearchRequestData) request.first).url, false, false), ((SearchRequestData) request.first).body), (CacheEntry) request.second);
    }
}
