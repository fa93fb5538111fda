package com.alrivik.feature.searchweb;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The refer of search result pages: the URL each search tab (by tab id) was opened with.
 */
public final class SearchReferManager {

    private static final SearchReferManager INSTANCE = new SearchReferManager();

    private final Map<String, String> refers = new HashMap<>();

    private SearchReferManager() {
    }

    public static SearchReferManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        refers.clear();
    }

    public synchronized void putRefer(String tabId, String url) {
        if (!TextUtils.isEmpty(tabId)) {
            refers.put(tabId, url);
        }
    }
}
