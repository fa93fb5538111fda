package com.alrivik.cms.monitor;

import com.uc.sdk.cms.ut.UTMonitor;

/**
 * Starts the CMS SDK's monitor output once the app's stats are up: the monitor events the SDK
 * held back until now are written out, later ones at once.
 */
public final class CmsUTMonitor {

    private CmsUTMonitor() {
    }

    public static void start() {
        UTMonitor.Companion.getInstance().flush();
    }
}
