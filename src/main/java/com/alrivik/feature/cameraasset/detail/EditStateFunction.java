/*
 * Zero-argument function that, when invoked, passes the captured edit state and window to
 * AssetDetailEditWindow.onExitRequested$lambda$41 and returns whatever that produces, so the exit
 * request runs only when the function is called.
 */
package com.alrivik.feature.cameraasset.detail;

import com.bririlin.scank.feature.lanvovio.LanvoVioState;

import kotlin.jvm.functions.Function0;

public final class EditStateFunction implements Function0 {
    private final LanvoVioState editState;
    private final AssetDetailEditWindow window;

    public EditStateFunction(LanvoVioState editState, AssetDetailEditWindow window) {
        this.editState = editState;
        this.window = window;
    }

    @Override
    public final Object invoke() {
        return AssetDetailEditWindow.onExitRequested$lambda$41(this.editState, this.window);
    }
}
