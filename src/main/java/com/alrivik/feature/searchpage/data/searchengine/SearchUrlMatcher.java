package com.alrivik.feature.searchpage.data.searchengine;

import android.text.TextUtils;

import java.util.List;

/** Tells whether an address is a result page of one of the search engines in the picker. */
public final class SearchUrlMatcher {

    private SearchUrlMatcher() {
    }

    /**
     * True when {@code url} starts like an engine's search address, that is with the part of the
     * engine's template before the query placeholder "%s". The comparison ignores case.
     */
    public static boolean isSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        List<SearchEngineInfo> engines = SearchEngineManager.INSTANCE.getEngineList();
        for (SearchEngineInfo engine : engines) {
            String template = engine.getUrlTemplate();
            if (TextUtils.isEmpty(template)) {
                continue;
            }
            int queryIndex = template.indexOf("%s");
            String prefix = (queryIndex >= 0 ? template.substring(0, queryIndex) : template).toLowerCase();
            if (!prefix.isEmpty() && lowerUrl.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
