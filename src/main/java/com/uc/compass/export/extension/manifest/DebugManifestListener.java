/*
 * Debug listener for the four app events: each callback passes the manifest, and in the two
 * callbacks that receive one, the web view, to Objects.toString, which returns "null" for a null
 * argument instead of throwing; no state is kept and the url is not read.
 */
package com.uc.compass.export.extension.manifest;

import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Objects;

/**
 * 调试用的 Manifest 事件监听器
 */
public class DebugManifestListener implements AppEventRegistry.AppEventListener {

    @Override
    public void beforeAppStart(IManifestData manifest, String url) {
        Objects.toString(manifest);
    }

    @Override
    public void beforeLoadUrl(IManifestData manifest, String url, ICompassWebView webView) {
        Objects.toString(manifest);
        Objects.toString(webView);
    }

    @Override
    public void onAppStart(IManifestData manifest, String url) {
        Objects.toString(manifest);
    }

    @Override
    public void onPageFinished(IManifestData manifest, String url, ICompassWebView webView) {
        Objects.toString(manifest);
        Objects.toString(webView);
    }
}
