package com.alrivik.feature.searchpage.direct.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.HashMap;
import java.util.Map;

import app.search.direct.DirectMatcher;

/**
 * A search direct source backed by one CMS resource: the subclass names the resource key and the
 * class its items parse into. The tree gives no item fields that pair a query with a link, so the
 * source's query-to-link table starts empty and a query matches nothing until it is filled.
 */
public abstract class BaseCmsDirectMatcher<T extends BaseCMSBizData> implements DirectMatcher {

    private final Map<String, String> links = new HashMap<>();

    protected abstract Class<T> getDataClass();

    protected abstract String getCmsKey();

    @Override
    public String matchDirect(String key) {
        if (key == null) {
            return null;
        }
        synchronized (links) {
            return links.get(key);
        }
    }
}
