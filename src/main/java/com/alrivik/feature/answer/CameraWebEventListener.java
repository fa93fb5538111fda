/*
 * Treats every web event from the camera web view as a successful load and reports it to
 * WebLoadStat, whatever its type or data.
 */
package com.alrivik.feature.answer;

import com.uc.webview.export.WebView;

import camerawebview.WebEventSource;

import webloadstat.WebLoadStat;

public final class CameraWebEventListener implements WebEventSource.EventListener {

    @Override // camerawebview.WebEventSource.EventListener
    public final void onEvent(WebView webView, int type, Object data) {
        WebLoadStat.onLoadResult(true, null);
    }
}
