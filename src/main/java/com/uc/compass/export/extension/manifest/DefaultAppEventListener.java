package com.uc.compass.export.extension.manifest;

import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;

/**
 * An app event listener that ignores every event, so a listener extending it overrides only the
 * events it handles.
 */
public abstract class DefaultAppEventListener implements AppEventRegistry.AppEventListener {

    @Override
    public void beforeAppStart(IManifestData manifest, String url) {
    }

    @Override
    public void beforeLoadUrl(IManifestData manifest, String url, ICompassWebView webView) {
    }

    @Override
    public void onAppStart(IManifestData manifest, String url) {
    }

    @Override
    public void onPageFinished(IManifestData manifest, String url, ICompassWebView webView) {
    }
}
