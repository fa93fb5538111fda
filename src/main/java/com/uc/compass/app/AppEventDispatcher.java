/*
 * Forwards four app and page events to every listener registered with AppEventRegistry, in the
 * order the registry returns them and synchronously on the caller's thread. One shared instance
 * serves all callers.
 */
package com.uc.compass.app;

import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;

/** Tells the listeners of {@link AppEventRegistry} about app starts and page loads. */
public final class AppEventDispatcher {
    private static final AppEventDispatcher sInstance = new AppEventDispatcher();

    public static AppEventDispatcher instance() {
        return sInstance;
    }

    /**
     * A manifest that is not an IManifestData reaches listeners as null, and so does a null
     * manifest.
     */
    private static IManifestData data(Object manifest) {
        return manifest instanceof IManifestData ? (IManifestData) manifest : null;
    }

    public void notifyBeforeAppStart(Object manifest, String url) {
        // Each listener's call finishes before the next one starts; an exception from one stops
        // the loop and reaches the caller.
        for (AppEventRegistry.AppEventListener listener : AppEventRegistry.getListeners()) {
            listener.beforeAppStart(data(manifest), url);
        }
    }

    public void notifyOnAppStart(Object manifest, String url) {
        for (AppEventRegistry.AppEventListener listener : AppEventRegistry.getListeners()) {
            listener.onAppStart(data(manifest), url);
        }
    }

    public void notifyBeforeLoadUrl(Object manifest, String url, ICompassWebView webView) {
        for (AppEventRegistry.AppEventListener listener : AppEventRegistry.getListeners()) {
            listener.beforeLoadUrl(data(manifest), url, webView);
        }
    }

    public void notifyOnPageFinished(Object manifest, String url, ICompassWebView webView) {
        for (AppEventRegistry.AppEventListener listener : AppEventRegistry.getListeners()) {
            listener.onPageFinished(data(manifest), url, webView);
        }
    }
}
