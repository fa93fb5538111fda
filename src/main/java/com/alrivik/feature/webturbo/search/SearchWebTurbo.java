package com.alrivik.feature.webturbo.search;

/**
 * The search turbo of the search web mode: the same limits as {@link SearchTurbo}, with pages
 * loaded in prerendered search web windows by its handler.
 */
public class SearchWebTurbo extends SearchTurbo {

    public SearchWebTurbo(SearchTurboConfig config) {
        super(config);
    }
}
