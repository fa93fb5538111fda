/*
 * Supplier returning, boxed as a Boolean, whether the window's home tab is showing at the moment
 * invoke is called.
 */
package com.bririlin.clouddrive.homepage.main.window;

import kotlin.jvm.functions.Function0;

public final class WindowCurrentPageSupplier implements Function0 {
    public final CDHomePageWindow homePageWindow;

    public WindowCurrentPageSupplier(CDHomePageWindow cDHomePageWindow) {
        this.homePageWindow = cDHomePageWindow;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Boolean.valueOf(this.homePageWindow.isHomeTabShowing());
    }
}
