package com.alrivik.feature.searchpage.direct.cms;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the cached query-to-link map of search direct. The tree names no CMS resource that fills
 * it, so the map starts empty.
 */
public final class DirectLinkMapProvider {

    private static final DirectLinkMapProvider INSTANCE = new DirectLinkMapProvider();

    private final Map<String, String> linkMap = new HashMap<>();

    private DirectLinkMapProvider() {
    }

    public static DirectLinkMapProvider getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getLinkMap() {
        return linkMap;
    }
}
