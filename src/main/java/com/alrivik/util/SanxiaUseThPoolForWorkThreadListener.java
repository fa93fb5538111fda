/*
 * Holds the sanxia_use_th_pool_for_work_thread switch; the CMS updates it and isEnabled reads the
 * latest value.
 */
package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

/** Keeps the CMS switch "sanxia_use_th_pool_for_work_thread": "1" or "true" turns it on. */
public final class SanxiaUseThPoolForWorkThreadListener implements ParamConfigListener {

    private static volatile boolean sEnabled = false;

    public static boolean isEnabled() {
        return sEnabled;
    }

    @Override
    public void onParamChanged(String key, String value, boolean isRestartEffective) {
        // A null value leaves the switch unchanged. Otherwise, any text other than "1" or "true"
        // turns it off.
        if (value != null) {
            String v = value.trim();
            sEnabled = "1".equals(v) || "true".equalsIgnoreCase(v);
        }
    }
}
