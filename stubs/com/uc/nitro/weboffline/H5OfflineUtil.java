/*
 * Stand-in for a lookup of the web offline SDK (com.uc.nitro.weboffline), which no public
 * registry serves: the offline bundle of a page, as WebOfflineManager finds it.
 */
package com.uc.nitro.weboffline;

import app.offline.H5OfflineBundle;

public final class H5OfflineUtil {
    private static final H5OfflineUtil INSTANCE = new H5OfflineUtil();

    private H5OfflineUtil() {
    }

    public static H5OfflineUtil getInstance() {
        return INSTANCE;
    }

    public H5OfflineBundle getBundle(String url) {
        return WebOfflineManager.getInstance().findBundle(url);
    }
}
