package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

/**
 * Receives the window a JS share comes from (the answer to a window lookup message). A found web
 * window goes to onShareView; without one, onSharePrepare runs, where a subclass may look the
 * window up another way.
 */
public abstract class WindowJsShareResultHandler implements ValueCallback<Object> {

    @Override
    public void onReceiveValue(Object value) {
        if (value instanceof WebWindow) {
            onShareView((WebWindow) value);
        } else {
            onSharePrepare();
        }
    }

    /** No window was found for the share. */
    public void onSharePrepare() {
    }

    /** The share's web window was found. */
    protected abstract void onShareView(WebWindow window);
}
