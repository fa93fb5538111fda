/*
 * Builds stat event descriptors once, when the class loads; only the ready-time descriptor is kept
 * in a field.
 */
package app.ucache.stat;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

/**
 * ucache 统计key
 */
public class UcacheStatKeys {

    /**
     * Assigned once in the static block and never changed afterwards.
     */
    public static final StatEvent ucacheReadyTimeConfig;

    static {
        StatEvent.ofBasic("", "intercept_download", StrUtil.concat3("0", "0", "0"));
        ucacheReadyTimeConfig =
                StatEvent.ofBasic("", "ucache_cms_ready_time", StrUtil.concat3("0", "0", "0"));
        StatEvent.ofBasic("", "intercept_ucache_status", StrUtil.concat3("0", "0", "0"));
    }
}
