package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Receives the current top window (MSG_GET_CURRENT_TOP_WEBWINDOW) when a page player's fullscreen
 * state changed, and hands it to {@link SnifferController#handleTopWebWindow}.
 */
final class CardShaderFactory implements ValueCallback<Object> {
    @Override
    public void onReceiveValue(Object value) {
        SnifferController.handleTopWebWindow(value instanceof AbsWindow ? (AbsWindow) value : null);
    }
}
