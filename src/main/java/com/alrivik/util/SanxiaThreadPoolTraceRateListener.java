package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

/** Keeps the CMS value "sanxia_thread_pool_trace_rate" (a whole number); a value that is no number keeps the old one. */
public final class SanxiaThreadPoolTraceRateListener implements ParamConfigListener {

    private static volatile long sValue = 0L;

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
