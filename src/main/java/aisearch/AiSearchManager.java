package aisearch;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AI search pages' search ids: a page posts the id of the search it shows
 * (web.postAiSearchInfo) under its call's callback id,
 * and it is kept by that id.
 */
public final class AiSearchManager {

    private static final AiSearchManager sInstance = new AiSearchManager();

    private final Map<String, String> searchIds = new ConcurrentHashMap<>();

    private AiSearchManager() {
    }

    public static AiSearchManager getInstance() {
        return sInstance;
    }

    public void postSearchInfo(String callbackId, String searchId) {
        if (TextUtils.isEmpty(searchId)) {
            return;
        }
        searchIds.put(callbackId != null ? callbackId : "", searchId);
    }
}
