/*
 * Lets callers read the home page window's bubble condition through a no-argument function,
 * fetching the current value on each call instead of capturing it once.
 */
package com.bririlin.clouddrive.homepage.main.window;

import kotlin.jvm.functions.Function0;

public final class BubbleConditionSupplier implements Function0<Boolean> {
    public final CDHomePageWindow window;

    public BubbleConditionSupplier(CDHomePageWindow window) {
        this.window = window;
    }

    @Override
    public final Boolean invoke() {
        return window.getShowBubbleCondition();
    }
}
