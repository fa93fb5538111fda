package com.alrivik.feature.searchweb.window.sgi;

import fv2.KeyValueStore;

/**
 * The developer settings of the SGI search window: its cache, detail log, prefetch and preload
 * switches, two test flags and the search server host picked from the developer menu. Each value is
 * kept locally and survives restarts; the tree names no remote key for them, so every switch is
 * off and no host is picked until set from the developer menu.
 */
public final class SgiDebugConfig {

    private static final String KEY_CACHE = "sgi_debug_cache_enabled";
    private static final String KEY_DEBUG_LOG = "sgi_debug_log_enabled";
    private static final String KEY_PREFETCH = "sgi_debug_prefetch_enabled";
    private static final String KEY_PRELOAD = "sgi_debug_preload_enabled";
    private static final String KEY_PRIMARY_FLAG = "sgi_debug_primary_flag";
    private static final String KEY_SECONDARY_FLAG = "sgi_debug_secondary_flag";
    private static final String KEY_SERVER_HOST = "sgi_debug_server_host";

    private static final SgiDebugConfig INSTANCE = new SgiDebugConfig();

    private SgiDebugConfig() {
    }

    public static SgiDebugConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCacheEnabled() {
        return KeyValueStore.getBoolean(KEY_CACHE, false);
    }

    public void setCacheEnabled(Boolean enabled) {
        KeyValueStore.putBoolean(KEY_CACHE, enabled != null && enabled);
    }

    public boolean isDebugLogEnabled() {
        return KeyValueStore.getBoolean(KEY_DEBUG_LOG, false);
    }

    public void setDebugLogEnabled(Boolean enabled) {
        KeyValueStore.putBoolean(KEY_DEBUG_LOG, enabled != null && enabled);
    }

    public boolean isPrefetchEnabled() {
        return KeyValueStore.getBoolean(KEY_PREFETCH, false);
    }

    public void setPrefetchEnabled(Boolean enabled) {
        KeyValueStore.putBoolean(KEY_PREFETCH, enabled != null && enabled);
    }

    public boolean isPreloadEnabled() {
        return KeyValueStore.getBoolean(KEY_PRELOAD, false);
    }

    public void setPreloadEnabled(Boolean enabled) {
        KeyValueStore.putBoolean(KEY_PRELOAD, enabled != null && enabled);
    }

    public boolean getPrimaryFlag() {
        return KeyValueStore.getBoolean(KEY_PRIMARY_FLAG, false);
    }

    public void setPrimaryFlag(Boolean flag) {
        KeyValueStore.putBoolean(KEY_PRIMARY_FLAG, flag != null && flag);
    }

    public boolean getSecondaryFlag() {
        return KeyValueStore.getBoolean(KEY_SECONDARY_FLAG, false);
    }

    public void setSecondaryFlag(Boolean flag) {
        KeyValueStore.putBoolean(KEY_SECONDARY_FLAG, flag != null && flag);
    }

    /** The picked search server host; "" when none is picked. */
    public String getServerHost() {
        return KeyValueStore.getString(KEY_SERVER_HOST, "");
    }

    public void setServerHost(String host) {
        KeyValueStore.putString(KEY_SERVER_HOST, host == null ? "" : host);
    }
}
