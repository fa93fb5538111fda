/*
 * Stand-in for a lookup of the web offline SDK (com.uc.nitro.weboffline), which no public
 * registry serves: the offline bundle of a page, as WebOfflineManager finds it.
 */
package com.uc.nitro.weboffline;

import app.offline.H5OfflineBundle;

public final class ErrorHandler {
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    private ErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public H5OfflineBundle getBundle(String url) {
        return WebOfflineManager.getInstance().findBundle(url);
    }
}
