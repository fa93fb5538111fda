/*
 * A concatMap step that turns the request JSON into a one-item stream mapped by
 * AlgRecommendationRequest, together with the cache and the map held in headers. photoSearch
 * passes its stat map as that map.
 */
package search.request;

import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.HashMap;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class SearchJsonMapper implements Function {
    public final CacheEntry2 cache;
    public final HashMap headers;
    public final JSONObject requestJson;

    public SearchJsonMapper(JSONObject requestJson, CacheEntry2 cache, HashMap headers) {
        this.requestJson = requestJson;
        this.cache = cache;
        this.headers = headers;
    }

    @Override // Function
    public final Object apply(Object input) {
        // The incoming item is cast but the captured requestJson is used instead; in photoSearch
        // both are the same object.
        JSONObject json = (JSONObject) input;
        return Observable.just(this.requestJson).map(new AlgRecommendationRequest(this.requestJson, this.headers, this.cache));
    }
}
