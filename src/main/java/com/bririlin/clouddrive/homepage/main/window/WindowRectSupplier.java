/*
 * Wraps another rect supplier and shifts its screen-space rect by the layer container's on-screen
 * position; a null rect from the wrapped supplier is returned as null.
 */
package com.bririlin.clouddrive.homepage.main.window;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;

public final class WindowRectSupplier implements Function0 {
    public final Function0 rectProvider;
    public final CDHomePageWindow window;

    public WindowRectSupplier(Function0 function0, CDHomePageWindow cDHomePageWindow) {
        this.rectProvider = function0;
        this.window = cDHomePageWindow;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        RectF rectF = (RectF) this.rectProvider.invoke();
        if (rectF == null) {
            return null;
        }
        // Convert the screen rect into layer-container coordinates.
        int[] iArr = new int[2];
        this.window.getLayerContainer().getLocationOnScreen(iArr);
        // Copies first so the provider's own rect is not moved; e.g. left 300 with the container
        // at x 100 gives left 200.
        RectF rectF2 = new RectF(rectF);
        rectF2.offset(-iArr[0], -iArr[1]);
        return rectF2;
    }
}
