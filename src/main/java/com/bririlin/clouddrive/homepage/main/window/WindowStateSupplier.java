/*
 * Exposes the window's isQwenTabActive result as a no-argument function, reading it again on each
 * call.
 */
package com.bririlin.clouddrive.homepage.main.window;

import kotlin.jvm.functions.Function0;

public final class WindowStateSupplier implements Function0<Boolean> {
    public final CDHomePageWindow window;

    public WindowStateSupplier(CDHomePageWindow window) {
        this.window = window;
    }

    @Override
    public final Boolean invoke() {
        return window.isQwenTabActive();
    }
}
