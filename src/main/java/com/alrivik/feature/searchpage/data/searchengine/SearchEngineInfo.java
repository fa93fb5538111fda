package com.alrivik.feature.searchpage.data.searchengine;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One entry of the browser's search-engine list: its id (the key stored as the selection), the name
 * reported in stats, the label shown in the picker, and the search address template in which "%s"
 * stands for the encoded query.
 */
public final class SearchEngineInfo {

    private final String id;
    private final String name;
    private final String label;
    private final String urlTemplate;

    public SearchEngineInfo(String id, String name, String label, String urlTemplate) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.urlTemplate = urlTemplate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    /** The search address with "%s" where the encoded query goes. */
    public String getUrlTemplate() {
        return urlTemplate;
    }

    /** The engine's search address (the template); its host is what pre-connection uses. */
    public String getUrl() {
        return urlTemplate;
    }

    /** The host of the search address, or null without one. */
    public String getHost() {
        if (TextUtils.isEmpty(urlTemplate)) {
            return null;
        }
        return Uri.parse(urlTemplate.replace("%s", "")).getHost();
    }

    /** The search address for an already encoded query. */
    public String buildSearchUrl(String encodedQuery) {
        if (TextUtils.isEmpty(urlTemplate)) {
            return "";
        }
        return urlTemplate.replace("%s", encodedQuery == null ? "" : encodedQuery);
    }

    @Override
    public String toString() {
        return "SearchEngineInfo{" + id + ", " + urlTemplate + "}";
    }
}
