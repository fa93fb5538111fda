/*
 * Window filter that passes each window, together with the fixed window type and argument given at
 * construction, to WebController.handleWindowNotification. accepts returns false for every input,
 * so only matches decides.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import windowfilter.WindowFilter;

public final class WebWindowMatcher implements WindowFilter {
    public final int windowType;
    public final Object argument;

    public WebWindowMatcher(int windowType, Object argument) {
        this.windowType = windowType;
        this.argument = argument;
    }

    @Override
    public boolean accepts(AbsWindow window, boolean isStrict) {
        return false;
    }

    @Override
    public final boolean matches(AbsWindow abswindow) {
        return WebController.handleWindowNotification(windowType, argument, abswindow);
    }
}
