/*
 * A single shared instance that requests note-list pages from the configured host and holds the
 * results in a concurrent map. fetchData and loadMoreData both start from baseParams and wrap the
 * caller's listener. The wrapper updates the cache first and then forwards the call. request turns
 * the BaseResponse into a NoteData or an exception for that wrapper. The NoteData objects stored
 * in the map are live: loadMoreData mutates the cached instance in place, so a reference taken
 * earlier with getFromCache sees the appended items.
 */
package com.seltarel.data;

import com.seltarel.data.note.NoteData;
import com.seltarel.http.NetworkClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import planetcore.PlanetConfig;

/**
 * Loads planet note lists and keeps them in a memory cache keyed "planetId_tagId_channelId". A
 * first page replaces the cached entry; a further page is appended to it, and the listener gets
 * only the new page. Listeners are called on the main thread.
 */
public final class PlanetDataManager {

    private static final String LIST_PATH = "/api/planet/note/list";

    private static final PlanetDataManager INSTANCE = new PlanetDataManager();

    private final Map<String, NoteData> cache = new ConcurrentHashMap<>();

    public interface DataLoadListener {
        void onSuccess(NoteData data);

        void onError(Exception e);
    }

    private PlanetDataManager() {
    }

    public static PlanetDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nulls are concatenated as text. For example, ("12", null, "307") gives "12_null_307", so a
     * null id and the string "null" share one entry.
     */
    public String buildCacheKey(String planetId, String tagId, String channelId) {
        return planetId + "_" + tagId + "_" + channelId;
    }

    public boolean containsKey(String key) {
        return key != null && cache.containsKey(key);
    }

    /**
     * ConcurrentHashMap throws NullPointerException for a null key, so a null key is answered here
     * with null, and containsKey returns false for it.
     */
    public NoteData getFromCache(String key) {
        return key == null ? null : cache.get(key);
    }

    public NoteData getFromCache(String planetId, String tagId, String channelId) {
        return cache.get(buildCacheKey(planetId, tagId, channelId));
    }

    /**
     * ConcurrentHashMap also rejects null keys and values, so a call with either one is ignored
     * without an error.
     */
    public void putCache(String key, NoteData data) {
        if (key != null && data != null) {
            cache.put(key, data);
        }
    }

    public void removeCache(String planetId, String tagId, String channelId) {
        cache.remove(buildCacheKey(planetId, tagId, channelId));
    }

    /** Drops every cached list. */
    public void clean() {
        cache.clear();
    }

    /**
     * Fetches one page and stores it as the whole cached list for that key. hotId, when set, asks
     * the server to put that note first.
     */
    public void fetchData(String planetId, String tagId, String channelId, int page, String hotId,
                          DataLoadListener listener) {
        Map<String, String> params = baseParams(planetId, tagId, channelId, page);
        // Only a null hotId is left out; an empty string is still sent as hot_id.
        if (hotId != null) {
            params.put("hot_id", hotId);
        }
        String key = buildCacheKey(planetId, tagId, channelId);
        request(params, new DataLoadListener() {
            @Override
            public void onSuccess(NoteData data) {
                // A null page leaves the existing entry as it was, but the listener is still told
                // of success with null.
                if (data != null) {
                    cache.put(key, data);
                }
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Fetches the next page after the cursor (sessionId and itemId of the last cached note),
     * appends it to the cached list and passes only the new page on.
     */
    public void loadMoreData(String planetId, String tagId, String channelId, int page, String sessionId,
                             String itemId, DataLoadListener listener) {
        Map<String, String> params = baseParams(planetId, tagId, channelId, page);
        // Null cursor parts are sent as empty strings, so session_id and item_id are always
        // present in a load-more request.
        params.put("session_id", sessionId == null ? "" : sessionId);
        params.put("item_id", itemId == null ? "" : itemId);
        String key = buildCacheKey(planetId, tagId, channelId);
        request(params, new DataLoadListener() {
            @Override
            public void onSuccess(NoteData data) {
                if (data != null) {
                    NoteData cached = cache.get(key);
                    // With nothing cached (for example after clean or removeCache), the new page
                    // becomes the whole entry. Otherwise it is appended. For example, 20 cached
                    // items on page 1 plus a page-2 response of 10 items with has_more false give
                    // 30 items, hasMore false and page 2. The page number comes from the argument,
                    // not from the response.
                    if (cached == null) {
                        cache.put(key, data);
                    } else {
                        cached.append(data.getItems());
                        cached.setHasMore(data.isHasMore());
                        cached.setPage(page);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Returns a new mutable map on each call so callers can add hot_id or the cursor. Null ids are
     * stored as null values.
     */
    private static Map<String, String> baseParams(String planetId, String tagId, String channelId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("planet_id", planetId);
        params.put("tag_id", tagId);
        params.put("channel_id", channelId);
        params.put("page", String.valueOf(page));
        return params;
    }

    private static void request(Map<String, String> params, DataLoadListener listener) {
        // The host is read from PlanetConfig on every request, so a changed host applies from the
        // next call.
        String url = "https://" + PlanetConfig.getInstance().getHost() + LIST_PATH;
        NetworkClient.get(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(Object response) {
                BaseResponse resp = (BaseResponse) response;
                // A non-zero code becomes an IllegalStateException reading, for example, "code 5:
                // busy", or just "code -1" when there is no message. An unparseable body arrives
                // with code -1.
                if (resp.getCode() != 0) {
                    listener.onError(new IllegalStateException(
                            "code " + resp.getCode() + (resp.getMessage() == null ? "" : ": " + resp.getMessage())));
                    return;
                }
                JSONObject data = resp.getData();
                // Missing data is not an error: NoteData.fromJson(null) yields an empty page with
                // hasMore false.
                listener.onSuccess(NoteData.fromJson(data));
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }
}
