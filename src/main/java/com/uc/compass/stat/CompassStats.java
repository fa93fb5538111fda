/*
 * Collects load statistics for one page and uploads them. Callers pass package maps to recordT1,
 * recordT2 and recordWpk and attach a compass info map. commit posts flushStats to TaskRunner,
 * which merges compass info and wpk- data into the values while holding the object's lock. Only a
 * record that has the list-config key is uploaded, to the sampled "cmpdashboard" channel and, when
 * a bid is present, to the IHAStatHandler "cm" log. All collected state is then cleared.
 */
package com.uc.compass.stat;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.extension.stat.WpkStatHandler;
import com.uc.compass.export.module.IHAStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CompassStats extends StatsData {

    public static void flushStats(CompassStats stats) {
        synchronized (stats.lock) {
            // Merging happens before the validity check. An invalid record is never cleared, so
            // the merged entries stay in values and are merged again on the next flush.
            if (null != stats.compassInfo) {
                stats.record(stats.compassInfo);
            }

            if (null != stats.wpkData) {
                stats.record(stats.wpkData);
            }

            if (stats.isValid()) {
                Map<String, String> values = stats.getValues();
                String bundleId =
                    (stats.wpkData != null) ? stats.wpkData.get(Keys.WPK_BID) : null;
                String frameId =
                    (stats.wpkData != null) ? stats.wpkData.get(Keys.FRAME_ID) : null;

                // notify to WA.
                if (Settings.getInstance().getBoolean("cms_compass_ha_stat_wa")
                    && StatSampling.getInstance().shouldSample("cmpdashboard")) {
                    Map<String, String> statParams = new HashMap<>();
                    statParams.putAll(values);
                    upload("cmpdashboard", statParams);
                }

                // notify to STAT.
                String bid = null;
                if (null != stats.wpkData) {
                    bid = stats.wpkData.get(Keys.WPK_BID);
                }

                // A missing bid only logs a warning: the dashboard upload has already run, but the
                // cm log is skipped.
                if (TextUtils.isEmpty(bid)) {
                    Log.w("CompassStats", "commit stat error, bid null, data=" + values);
                }

                IHAStatHandler handler = ModuleServices.get(IHAStatHandler.class);
                // wpkData cannot be null here, because bid was read from it.
                if (handler != null && !TextUtils.isEmpty(bid)
                    && handler.shouldSample("cm", bid, 100.0)) {
                    Map<String, String> statParams = new HashMap<>();
                    statParams.putAll(values);
                    handler.logJson("cm", statParams, "cm",
                        stats.wpkData.get(Keys.FRAME_ID));
                }

                // Resets the object for a new record; recordWpk then starts a fresh map.
                stats.getValues().clear();
                stats.getTimes().clear();
                stats.compassInfo = null;
                stats.wpkData = null;
            }
        }
    }

    private Object lock = new Object();
    private Map<String, String> compassInfo;

    // 以 "wpk-" 开头的参数, 去掉前缀后记录在此.
    private Map<String, String> wpkData;

    /**
     * Returns at once. The collected state is read later on TaskRunner, so data recorded after
     * commit but before the task runs is still included.
     */
    public void commit() {
        // 在任务线程中提交.
        TaskRunner.postTask(() -> flushStats(CompassStats.this));
    }

    public String getUrl() {
        return null != params ? params.get(Keys.URL) : null;
    }

    public String getValue(String key) {
        return (String) getValues().get(key);
    }

    /**
     * Without the list-config value, flushStats neither uploads nor clears the record.
     */
    public boolean isValid() {
        return getValues().containsKey(Keys.LIST_CONFIG);
    }

    /**
     * 有 frmid 时, 通过 WpkStatHandler 上报 t1t3detail.
     */
    public void logJsonToCore() {
        // Runs only for a non-empty frame id and a handler that is a WpkStatHandler; compassInfo
        // is passed as is and may be null.
        String frameId = wpkData != null ? wpkData.get(Keys.FRAME_ID) : null;
        if (!TextUtils.isEmpty(frameId)) {
            IHAStatHandler handler = ModuleServices.get(IHAStatHandler.class);
            if (handler instanceof WpkStatHandler) {
                ((WpkStatHandler) handler).logJsonToCore("t1t3detail", frameId, compassInfo);
            }
        }
    }

    public void record(Map<String, String> values) {
        if (null == values) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            record(entry.getKey(), entry.getValue());
        }
    }

    public void recordT1(Map<String, String> pkg) {
        if (null == pkg) {
            return;
        }

        // mrver from the package is recorded under both the main resource version key and the
        // bundle version key.
        record(Keys.MAIN_RESOURCE_CACHE_TYPE, pkg.get("mct"));
        record(Keys.MAIN_RESOURCE_VER, pkg.get("mrver"));
        record(Keys.BUNDLE_VER, pkg.get("mrver"));
        record(Keys.BIZ_VISITED_TIMES, pkg.get("bv"));
        String t = pkg.get("fp");
        // A missing or empty first-visit flag is recorded as "0".
        record(Keys.FIRST_VISIT, TextUtils.isEmpty(t) ? "0" : t);
        record(Keys.FRAME_LOAD_TYPE, pkg.get("frameloadtype"));
        record(Keys.PRERENDER_OPTION, pkg.get("prerenderoption"));
        record(Keys.PRERENDER_TYPE, pkg.get("prerendertype"));

        recordWpk(pkg);
    }

    public void recordT2(Map<String, String> pkg) {
        if (null == pkg) {
            return;
        }

        record("t0", pkg.get("t0"));
        record("t1", pkg.get("t1"));
        record("t3", pkg.get("t3"));

        // t2 is shifted by fixing_offset, or by t2_offset when fixing_offset is empty. Example:
        // "120.5" with offset "-20" gives "100.5", and "120" with "0" gives "120.0", because the
        // sum is a double.
        double t2;
        String fixingOffset = pkg.get("fixing_offset");
        String t2Value = pkg.get("t2");
        if (TextUtils.isEmpty(fixingOffset)) {
            fixingOffset = pkg.get("t2_offset");
        }

        if (fixingOffset != null && t2Value != null) {
            try {
                int offset = Integer.parseInt(fixingOffset);
                t2 = Double.parseDouble(t2Value) + offset;
                // A negative sum keeps the raw t2, so "10" with "-20" stays "10". A non-integer
                // offset such as "1.5", or a t2 that cannot be parsed, also keeps the raw string.
                if (t2 >= 0.0) {
                    t2Value = String.valueOf(t2);
                }
            } catch (NumberFormatException ignore) {}
        }

        record("t2", t2Value);
    }

    /**
     * 将 package 中以 "wpk-" 开头的 key-value 记录到 WpkData 中.
     * @param pkg 某个 task 的数据包.
     */
    public void recordWpk(Map<String, String> pkg) {
        if (null == pkg) {
            return;
        }

        // Created on first use, including after a flush has set it to null.
        if (null == wpkData) {
            wpkData = new HashMap<>();
        }

        for (Map.Entry<String, String> entry : pkg.entrySet()) {
            String key = entry.getKey();
            if (null == key || !key.startsWith("wpk-")) {
                continue;
            }
            // substring(4) strips the "wpk-" prefix, so "wpk-bid" is stored as "bid"; a repeated
            // key overwrites the earlier value.
            wpkData.put(key.substring(4), entry.getValue());
        }
    }

    public void setCompassInfo(final Map<String, String> info) {
        // Stores the caller's map itself, so updateCompassInfo writes into that map.
        this.compassInfo = info;
    }

    public void updateCompassInfo(final Map<String, String> info) {
        // Without an earlier setCompassInfo, the update is dropped.
        if (null != this.compassInfo) {
            this.compassInfo.putAll(info);
        }
    }

    public interface Keys {
        /** url */
        String URL = "url";

        /** 列表配置 */
        String LIST_CONFIG = "cfg";

        /** WPK 相关. */
        String NAME = "bdname";
        /**
         * These are read from wpkData after the prefix is stripped, so they come from the package
         * keys "wpk-bid" and "wpk-frmid".
         */
        String WPK_BID = "bid";
        String FRAME_ID = "frmid";

        /** 命中 manifest. */
        String HIT_MANIFEST = "hitm";

        /** 命中离线子资源. */
        String HIT_SUB_RES = "sres_hit";

        /** 是否带 manifest. */
        String WITH_MANIFEST = "wm";

        /** 是否带离线包. */
        String WITH_BUNDLE = "wb";

        /** 命中预请求. */
        String HIT_PREFETCH = "pfetch_hit";

        /** 预请求配置. */
        String PREFETCH_CONFIG = "pfetch";

        String MAIN_RESOURCE_VER = "mrver";
        /** 离线包版本. */
        String BUNDLE_VER = "bdver";

        /** MANIFEST 版本. */
        String MANIFEST_VER = "mver";

        /** MANIFEST 状态. */
        String MANIFEST_STATE = "mstate";

        /** 首次安装. */
        String FIRST_INSTALL = "fi";

        /** 离线包状态. */
        String BUNDLE_STATE = "bdstate";

        /** 主框架加载类型. */
        String FRAME_LOAD_TYPE = "flt";

        /** 访问次数. */
        String VISITED_TIMES = "vt";

        /** 业务访问次数. */
        String BIZ_VISITED_TIMES = "bv";

        /** 是否首次访问. */
        String FIRST_VISIT = "fp";

        /** 预渲染选项. */
        String PRERENDER_OPTION = "pro";
        String PRERENDER_TYPE = "pt";
        String MATCH_URLS_COUNT = "mdu";

        String MAIN_RESOURCE_CACHE_TYPE = "mct";

        /** 命中sub-res子资源个数。 */
        String HIT_SUB_RES_COUNT = "sres";
        /** 命中第三方host的sub-res子资源个数。 */
        String HIT_SUB_RES_3P_COUNT = "osres";

        /** IBundleConfig版本。 */
        String CONFIG_BUNDLE_VER = "cbdver";
    }
}
