package com.alrivik.feature.searchweb.webview.features;

/**
 * The state feature of a search web view (WebClientListener.getStateFeature). The tree calls
 * none of its members, so it holds nothing yet.
 */
public class BaseMetaCache {

    public BaseMetaCache() {
    }
}
