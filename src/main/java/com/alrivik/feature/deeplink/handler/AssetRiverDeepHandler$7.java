package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * A null window is ignored. Any other window gets the handler's loading view added to its layer
 * container.
 */
class AssetRiverDeepHandler$7 implements ValueCallback<AbsWindow> {

    private AssetRiverDeepHandler owner;

    AssetRiverDeepHandler$7(AssetRiverDeepHandler handler) {
        owner = handler;
    }

    @Override
    public void onReceiveValue(AbsWindow absWindow) {
        if (absWindow != null) {
            absWindow.getLayerContainer().addView(AssetRiverDeepHandler.getLoadingView(owner));
        }
    }
}
