/*
 * Holds the application context the downloader uses; when init never ran, getAppContext looks up
 * the running application by reflection and caches it.
 */
package com.uc.browser.download.downloader;

import android.content.Context;

/** The downloader's setup: the app context it checks the network with. */
public final class UcDownloader {
    private static volatile Context sAppContext;

    private UcDownloader() {
    }

    public static void init(Context context) {
        // A null context clears the setting.
        sAppContext = context != null ? context.getApplicationContext() : null;
    }

    public static Context getAppContext() {
        Context context = sAppContext;
        if (context == null) {
            try {
                Class<?> at = Class.forName("android.app.ActivityThread");
                context = (Context) at.getMethod("currentApplication").invoke(null);
                sAppContext = context;
            } catch (ReflectiveOperationException | ClassCastException e) {
                // On failure nothing is cached, so the next call tries again.
                return null;
            }
        }
        return context;
    }
}
