/*
 * Window filter whose onTraverse always returns false and whose onVisit returns
 * WebController.refreshAddressBarForDeepThink for the visited window.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import windowfilter.WindowFilter;

public final class WebControllerWindowPredicate implements WindowFilter {
    @Override
    public boolean onTraverse(AbsWindow absWindow, boolean isTop) {
        return false;
    }

    @Override // windowfilter.WindowFilter
    public final boolean onVisit(AbsWindow absWindow) {
        return WebController.refreshAddressBarForDeepThink(absWindow);
    }
}
