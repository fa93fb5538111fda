/*
 * Window filter that passes each visited window, together with a reference given by the caller, to
 * WebController.captureHomeAndNotifyTheme and returns its result; onTraverse always returns false.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.concurrent.atomic.AtomicReference;

import windowfilter.WindowFilter;

public final class WebControllerWindowPredicateRef implements WindowFilter {
    /**
     * Kept as given, so the same reference goes to every onVisit call.
     */
    public final AtomicReference webControllerRef;

    public WebControllerWindowPredicateRef(AtomicReference atomicReference) {
        this.webControllerRef = atomicReference;
    }

    @Override
    public boolean onTraverse(AbsWindow absWindow, boolean isTop) {
        return false;
    }

    @Override // windowfilter.WindowFilter
    public final boolean onVisit(AbsWindow absWindow) {
        return WebController.captureHomeAndNotifyTheme(this.webControllerRef, absWindow);
    }
}
