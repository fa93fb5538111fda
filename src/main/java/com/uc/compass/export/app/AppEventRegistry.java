/*
 * Holds one process-wide list of app event listeners in a copy-on-write list. Callers can walk
 * getListeners() while others register or unregister, without a ConcurrentModificationException.
 */
package com.uc.compass.export.app;

import com.uc.compass.export.view.ICompassWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Where hosts register to hear app events: app start, page loads and page finishes. */
public final class AppEventRegistry {
    private static final List<AppEventListener> sListeners = new CopyOnWriteArrayList<>();

    private AppEventRegistry() {
    }

    public static void register(AppEventListener listener) {
        // Null is ignored, and so is a listener already in the list by equals().
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregister(AppEventListener listener) {
        sListeners.remove(listener);
    }

    public static List<AppEventListener> getListeners() {
        // Returns the live list itself, not a copy.
        return sListeners;
    }

    public interface AppEventListener {
        void beforeAppStart(IManifestData manifest, String url);

        void beforeLoadUrl(IManifestData manifest, String url, ICompassWebView webView);

        void onAppStart(IManifestData manifest, String url);

        void onPageFinished(IManifestData manifest, String url, ICompassWebView webView);
    }
}
