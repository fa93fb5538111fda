package com.alrivik.feature.searchweb.webview.features;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

/**
 * The common feature of a search web view (WebClientListener.getCommonFeature): the last url
 * check of the view client before the scheme handling. The tree names no url that it claims, so
 * every url goes on to the scheme handling.
 */
public class AlgRecommendationRequest {

    public AlgRecommendationRequest() {
    }

    /** Whether the feature handled the url itself, so that the web view must not load it. */
    public boolean interceptUrl(WebView view, String url, WebResourceRequest request) {
        return false;
    }
}
