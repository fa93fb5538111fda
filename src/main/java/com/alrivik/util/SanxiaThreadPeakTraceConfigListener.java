package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

/** Keeps the CMS text "sanxia_thread_peak_trace_config" (the thread peak trace settings). */
public final class SanxiaThreadPeakTraceConfigListener implements ParamConfigListener {

    private static volatile String sConfig = "";

    public static String getConfig() {
        return sConfig;
    }

    @Override
    public void onParamChanged(String key, String value, boolean isRestartEffective) {
        sConfig = value == null ? "" : value.trim();
    }
}
