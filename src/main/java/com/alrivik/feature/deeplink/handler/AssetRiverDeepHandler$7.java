package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * A null window is ignored. For any other window, `throw null` raises a NullPointerException in
 * whoever delivered the window.
 */
class AssetRiverDeepHandler$7 implements ValueCallback<AbsWindow> {

    private AssetRiverDeepHandler owner;

    AssetRiverDeepHandler$7(AssetRiverDeepHandler handler) {
        owner = handler;
    }

    @Override
    public void onReceiveValue(AbsWindow absWindow) {
        if (absWindow != null) {
            absWindow.getLayerContainer();
            // Nothing past this point has a usable reference; it always fails.
            throw null;
        }
    }
}
