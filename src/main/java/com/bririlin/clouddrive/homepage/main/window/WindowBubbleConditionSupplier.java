/*
 * Supplier that reads the window's bubble-show condition on each invoke, so callers get the
 * current value rather than one fixed at construction.
 */
package com.bririlin.clouddrive.homepage.main.window;

import kotlin.jvm.functions.Function0;

public final class WindowBubbleConditionSupplier implements Function0 {
    public final CDHomePageWindow homePageWindow;

    public WindowBubbleConditionSupplier(CDHomePageWindow cDHomePageWindow) {
        this.homePageWindow = cDHomePageWindow;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.homePageWindow.getShowBubbleCondition();
    }
}
