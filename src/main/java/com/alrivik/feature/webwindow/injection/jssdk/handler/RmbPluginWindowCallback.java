package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.net.unet.RmbJsHandler;
import com.uc.base.net.unet.RmbJsPlugin;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.main.NezhaPlugins;

/**
 * Receives the web window found for a window id and hands its RMB JS plugin to the waiting
 * handler; a missing window, or one without a web view yet, answers null.
 */
final class RmbPluginWindowCallback implements ValueCallback<Object> {
    private final RmbJsHandler.AsyncHandler asyncHandler;

    RmbPluginWindowCallback(RmbJsHandler.AsyncHandler asyncHandler) {
        this.asyncHandler = asyncHandler;
    }

    @Override
    public void onReceiveValue(Object window) {
        RmbJsPlugin plugin = window instanceof WebWindow
                ? NezhaPlugins.getWindowPlugin((WebWindow) window, RmbJsPlugin.class) : null;
        asyncHandler.onResult(plugin);
    }
}
