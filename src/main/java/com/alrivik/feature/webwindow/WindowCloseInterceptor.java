/*
 * Window filter whose matches delegates each window to WebController.refreshToolbarFixStatus;
 * accepts returns false for any window and strictness.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import windowfilter.WindowFilter;

public final class WindowCloseInterceptor implements WindowFilter {
    @Override
    public boolean accepts(AbsWindow window, boolean isStrict) {
        return false;
    }

    @Override
    public final boolean matches(AbsWindow abswindow) {
        return WebController.refreshToolbarFixStatus(abswindow);
    }
}
