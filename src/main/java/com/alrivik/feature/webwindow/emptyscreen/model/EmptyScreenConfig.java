package com.alrivik.feature.webwindow.emptyscreen.model;


/**
 * Whether web windows watch for pages that stay blank (white screen) and try to recover them;
 * on unless CMS turns it off.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class EmptyScreenConfig {

    private static final EmptyScreenConfig INSTANCE = new EmptyScreenConfig();

    private EmptyScreenConfig() {
    }

    public static EmptyScreenConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }
}
