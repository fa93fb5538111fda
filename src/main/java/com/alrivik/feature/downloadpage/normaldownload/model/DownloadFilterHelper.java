package com.alrivik.feature.downloadpage.normaldownload.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The promotion banner data of the download page by member type (the banner's texts, link and
 * "activity_type"). The tree names no remote resource for it, so it starts empty and every
 * member type gets none; the page then shows no banner.
 */
public final class DownloadFilterHelper {

    private static final DownloadFilterHelper INSTANCE = new DownloadFilterHelper();

    private final Map<String, Map<String, String>> bannerData = new ConcurrentHashMap<>();

    private DownloadFilterHelper() {
    }

    public static DownloadFilterHelper getInstance() {
        return INSTANCE;
    }

    /** The banner data for {@code memberType}, or null when there is none. */
    public Map<String, String> getBannerData(String memberType) {
        return memberType == null ? null : bannerData.get(memberType);
    }
}
