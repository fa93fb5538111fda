package search.request;

import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.HashMap;

import org.json.JSONObject;

import xx2.l_2;
import zx2.h_2;

/**
 * The headers field actually holds the stat params map that photoSearch passes in.
 */
public final class SearchJsonMapper implements h_2 {
    public final CacheEntry2 cache;
    public final HashMap headers;
    public final JSONObject requestJson;

    public SearchJsonMapper(JSONObject requestJson, CacheEntry2 cache, HashMap headers) {
        this.requestJson = requestJson;
        this.cache = cache;
        this.headers = headers;
    }

    @Override // zx2.h_2
    public final Object apply(Object input) {
        // The upstream value is cast but unused; the captured requestJson is what gets sent.
        JSONObject json = (JSONObject) input;
        return l_2.m(this.requestJson).n(new AlgRecommendationRequest(this.requestJson, this.headers, this.cache));
    }
}
