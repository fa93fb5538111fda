package com.alrivik.feature.compass;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import fv2.KeyValueStore;

/**
 * The compass web containers' switches that the CMS sets (stored in KeyValueStore by the start-up
 * task's CMS handlers): which windows use the resource service ("pars"). The handlers store a
 * switch first and then call {@link #onConfigChanged()}, which reads them all again.
 */
public final class CompassConfigManager {

    /** The switches, by their KeyValueStore keys. */
    private static final String[] KEYS = {
            "cms_sgi_web_window_pars_enable",
            "cms_sgi_container_pars_config_v2",
            "cms_search_web_window_pars_enable",
    };

    private static final CompassConfigManager INSTANCE = new CompassConfigManager();

    private volatile Map<String, Boolean> switches = Collections.emptyMap();

    private CompassConfigManager() {
    }

    public static CompassConfigManager getInstance() {
        return INSTANCE;
    }

    /** Reads the switches again from KeyValueStore (off when never stored). */
    public void onConfigChanged() {
        Map<String, Boolean> read = new HashMap<>();
        for (String key : KEYS) {
            read.put(key, KeyValueStore.getBoolean(key, false));
        }
        switches = Collections.unmodifiableMap(read);
    }
}
