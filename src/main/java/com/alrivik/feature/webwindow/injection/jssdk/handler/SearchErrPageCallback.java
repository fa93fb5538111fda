/*
 * Receives the web window from a lookup by id and tells it to handle the search error page; a null
 * window is ignored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class SearchErrPageCallback implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        WebWindow webWindow = (WebWindow) obj;
        if (webWindow != null) {
            webWindow.onSearchErrPage();
        }
    }
}
