package com.alrivik.feature.searchweb.webview.features;

import webview.WebWindowView;

/**
 * The interaction feature of a search web view (WebClientListener.getInteractionFeature), made
 * for one container. The tree calls none of its members, so it only keeps its container.
 */
public class BookStatParams {

    private final WebWindowView container;

    public BookStatParams(WebWindowView container) {
        this.container = container;
    }
}
