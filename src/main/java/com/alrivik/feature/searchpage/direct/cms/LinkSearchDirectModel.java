package com.alrivik.feature.searchpage.direct.cms;

import java.util.HashMap;
import java.util.Map;

/**
 * The search direct entries by query. The tree names no CMS resource that feeds this model, so
 * it starts empty and a query matches nothing.
 */
public final class LinkSearchDirectModel {

    private static final LinkSearchDirectModel INSTANCE = new LinkSearchDirectModel();

    private final Map<String, LinkSearchDirectData> entries = new HashMap<>();

    private LinkSearchDirectModel() {
    }

    public static LinkSearchDirectModel getInstance() {
        return INSTANCE;
    }

    /** The entry for the query, or null when none matches. */
    public synchronized LinkSearchDirectData match(String key) {
        if (key == null) {
            return null;
        }
        return entries.get(key);
    }
}
