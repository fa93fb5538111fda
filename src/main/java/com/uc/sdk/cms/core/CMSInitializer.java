/*
 * Sets up the SDK: init stores the application context and the product id and version, and
 * registerConnectivityReceiver then, only once, listens for connectivity changes and starts the
 * CMS checker. init must come first, because the receiver is registered on the stored context.
 */
package com.uc.sdk.cms.core;

import android.content.Context;
import android.content.IntentFilter;

import app.context.ApplicationContextHolder;

import com.uc.sdk.cms.config.CMSConfigManager;
import com.uc.sdk.cms.receiver.CMSReceiver;

public class CMSInitializer {

    private static volatile boolean initialized;

    public static synchronized void init(Context context, String productId, String productVersion) {
        ApplicationContextHolder.getInstance().setContext(context);
        CMSConfigManager.getInstance().setProductId(productId);
        CMSConfigManager.getInstance().setProductVersion(productVersion);
    }

    public static synchronized void registerConnectivityReceiver() {
        if (!initialized) {
            initialized = true;
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // A failed registration is swallowed, so the checker is still started below.
                ApplicationContextHolder.getInstance().getContext().registerReceiver(new CMSReceiver(), intentFilter);
            } catch (Throwable t) {
                t.getMessage();

            }
            CMSChecker.CMSCheckerHolder.INSTANCE.startIfNeeded();
        }
    }
}
