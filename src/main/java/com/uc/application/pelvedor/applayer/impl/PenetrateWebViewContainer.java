package com.uc.application.pelvedor.applayer.impl;

/**
 * The container of a see-through app layer web view: touches on transparent parts reach what
 * lies below, and whether the page caches its "can penetrate" mark.
 */
public class PenetrateWebViewContainer {
    private boolean useCacheMark = true;

    public void setUseCacheMark(boolean use) {
        useCacheMark = use;
    }

    public boolean isUseCacheMark() {
        return useCacheMark;
    }
}
