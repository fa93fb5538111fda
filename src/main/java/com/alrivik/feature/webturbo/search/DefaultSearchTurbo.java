package com.alrivik.feature.webturbo.search;

/** The search turbo used when preloading is switched off: nothing is loaded ahead of time. */
public class DefaultSearchTurbo extends BaseSearchTurbo {

    @Override
    public void preload(String url) {
        // Preloading is off.
    }
}
