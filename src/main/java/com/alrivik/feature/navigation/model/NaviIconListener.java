package com.alrivik.feature.navigation.model;

/** Told by {@link IconDownloader} about navigation icons it fetched or dropped. */
public interface NaviIconListener {

    /** The icons with these names (for these urls) are gone from the server's set. */
    void onIconsRemoved(String[] iconNames, String[] urls);

    /**
     * One fetch ended. Called for failures too, with a response holding no data, so the listener
     * can stop waiting for that icon.
     */
    void onIconDownloaded(IconResponse response, String icon, String url);
}
