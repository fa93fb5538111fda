package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

/** Keeps the CMS value "cms_thread_pool_normal_keep_alive_time" (a whole number); a value that is no number keeps the old one. */
public final class ThreadPoolNormalKeepAliveTimeListener implements ParamConfigListener {

    private static volatile long sValue = 60000L;

    public static long getValue() {
        return sValue;
    }

    @Override
    public void onParamChanged(String key, String value, boolean isRestartEffective) {
        if (value == null) {
            return;
        }
        try {
            sValue = Long.parseLong(value.trim());
        } catch (NumberFormatException ignored) {
            // keep the previous value
        }
    }
}
