/*
 * Keeps process-wide lorverex reporting settings in static fields: a channel prefix whitelist, a
 * collect-fully flag, a report type, database limits and a sensor collection window. init restores
 * the first three from KeyValueStore and registers a CMS listener whose applyConfig overwrites
 * them and persists the new values, so the next launch starts from the last pushed config.
 * getDbConfig parses a CMS JSON parameter once and caches the parsed object. isSensorEnabled
 * records a first-use timestamp and compares elapsed time against a cycle length in days.
 */
package app.stat.lorverex;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.business.stat.lorverex.model.ChannelPrefixWhiteList;
import com.alrivik.business.stat.lorverex.model.DBCMSConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import weakref.CollectionUtils;
import fv2.KeyValueStore;
import org.json.JSONObject;

/** lorverex 上报通道白名单与采集开关配置。 */
public class LorveRexConfig {

    /**
     * Filled by splitting a pipe-separated string; init and applyConfig clear and refill it, and
     * duplicates are kept as they appear.
     */
    private static List<String> channelPrefixWhiteList = new ArrayList<>();
    private static boolean collectFully;
    /**
     * 上报链路类型，默认 "drc"。
     */
    private static String reportType = "drc";
    /**
     * Set only by getDbConfig; once non-null it is returned as is and the CMS parameter is not
     * read again.
     */
    private static DBCMSConfig dbConfig;

    /**
     * First-use time in epoch milliseconds; 0 means it has not yet been loaded from KeyValueStore.
     */
    private static long startTime;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        // getAndSet lets only the single caller that flips it from false continue, so loading and
        // listener registration happen once per process.
        if (initialized.getAndSet(true)) {
            return;
        }

        collectFully = KeyValueStore.getBoolean("cms_lorverex_is_collect_fully", true);
        reportType = KeyValueStore.getString("cms_lorverex_report_type", "drc");

        // The built-in default applies only when nothing was ever persisted; once applyConfig has
        // stored "", later launches start with an empty list instead.
        String cachedWhiteString = KeyValueStore.getString("cms_lorverex_channel_prefix_white_string",
                "kk@other_zcwkaic|kk@searchkklj_174|kk@other_yz_heisha|kk@other_zcwyeyu|kk@searchkkqc|kk@store_vivo_tuijian_ocpd_scj|kk@other_zcws|kk@store_oppo_ocpd_sousuo_mxhy_dcj|kk@other_zcwyijialingkklx7|kk@sembdbqthtlys|kk@other_zcwshuiyiyunkk|kk@store_oppo_ocpd_yxzs_scj|kk@other_zcwfeiyou|kk@sembdpinpai|kk@store_xiaomi_sd|kk@bingshan1|kk@store_guanwang_ot|kk@product_wangpan_share|kk@product_wangpan_other_zc|kk@store_oppo_ocpd_tt_mxhy_dcj|kk@quark_ad_and_jrtt_ss_sy_csj_r1_jx09_1|kk@quark_ad_and_jrtt_ss_sy_csj_r1_jx09_4|kk@quark_ad_and_ks_ys_cx_zz01_1|kk@quark_ad_and_gdt_ss_wfc_zdbw01_19|kk@quark_ad_andzz01_jrttmz|kk@quark_ad_and_jrtt_xj_zz_yf109_1");
        channelPrefixWhiteList.clear();
        if (!TextUtils.isEmpty(cachedWhiteString)) {
            // The pipe is regex-escaped: "a|b" yields [a, b], and "a||b" yields an empty middle
            // element that is added too.
            String[] channels = cachedWhiteString.split("\\|");
            for (String channel : channels) {
                channelPrefixWhiteList.add(channel);
            }
        }


        // Every callback is forwarded to applyConfig regardless of the isNoChanged flag.
        CMSService.getInstance().addDataConfigListener("cms_lorverex_channel_prefix_white_list", false, new DataConfigListener<ChannelPrefixWhiteList>() {
            @Override
            public void onDataChanged(String key, CMSData<ChannelPrefixWhiteList> cmsData, boolean isNoChanged) {
                applyConfig(cmsData);
            }
        });
    }

    static void applyConfig(CMSData<ChannelPrefixWhiteList> cmsData) {
        try {
            // A null or empty push leaves the fields and the stored values untouched; only the
            // first bizData entry is ever read.
            if (cmsData == null || CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                return;
            }
            channelPrefixWhiteList.clear();
            collectFully = cmsData.getBizDataList().get(0).isCollectFullyOn;
            reportType = cmsData.getBizDataList().get(0).reportType;
            // An empty report type from CMS falls back to "drc" before being persisted, so this
            // path never stores an empty type.
            if (TextUtils.isEmpty(reportType)) {
                reportType = "drc";
            }
            String newWhiteString = cmsData.getBizDataList().get(0).chPrefixWhiteList;

            KeyValueStore.putBoolean("cms_lorverex_is_collect_fully", collectFully);
            KeyValueStore.putString("cms_lorverex_report_type", reportType);
            // A null or empty whitelist is stored as "", which init later reads as an empty list.
            KeyValueStore.putString("cms_lorverex_channel_prefix_white_string",TextUtils.isEmpty(newWhiteString) ? "" : newWhiteString);

            if (!TextUtils.isEmpty(newWhiteString)) {
                String[] channels = newWhiteString.split("\\|");
                for (String channel : channels) {
                    channelPrefixWhiteList.add(channel);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 读取 CMS 配置 cms_lorverex_db_rows_limit，解析失败时返回默认配置。
     */
    public static DBCMSConfig getDbConfig() {
        if (dbConfig != null) {
            return dbConfig;
        }

        try {
            // rowsLimit packs a switch and three counts: "1|700000|100000|300000" gives
            // rowsLimitSwitch true, uoRows 700000, eventRows 100000 and sensorRows 300000.
            String jsonStr = CMSService.getInstance().getParamConfig("cms_lorverex_db_rows_limit","{\"dbInsertTimeout\":1500,\"rowsLimit\":\"1|700000|100000|300000\",\"busyTimeout\":10000}");
            dbConfig = new DBCMSConfig();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                dbConfig.dbInsertTimeout = jsonObject.optLong("dbInsertTimeout", 1500);
                dbConfig.busyTimeout = jsonObject.optLong("busyTimeout", 10000);
                String rowsLimit = jsonObject.optString("rowsLimit", "1|700000|100000|300000");
                if (!TextUtils.isEmpty(rowsLimit)) {
                    String[] items = rowsLimit.split("\\|");
                    // With fewer than four parts the row fields keep DBCMSConfig's own defaults
                    // while the timeouts are still applied; a non-numeric count throws, and the
                    // catch replaces everything with a fresh default object.
                    if (items != null && items.length >= 4) {
                        dbConfig.rowsLimitSwitch = "1".equals(items[0]);
                        dbConfig.uoRows = Long.valueOf(items[1]);
                        dbConfig.eventRows = Long.valueOf(items[2]);
                        dbConfig.sensorRows = Long.valueOf(items[3]);
                    }
                }
            }
        } catch (Exception ignore) {
            dbConfig = new DBCMSConfig();
        }
        return dbConfig;
    }


    public static String getReportType() {
        // init returns at once after its first run, so this only triggers loading on the first
        // read.
        init();
        return reportType;
    }

    /**
     * 传感器采集开关：开关开启且距首次记录时间未超过采集周期（天）时返回 true。
     */
    public static boolean isSensorEnabled() {
        // The switch is read from storage on every call, and nothing in this class writes it.
        if (!KeyValueStore.getBoolean("cms_lorverex_sensor_enable", true)) {
            return false;
        }
        if (startTime == 0) {
            // 首次记录的开始时间
            startTime = KeyValueStore.getLong("lorverex_start_time", 0);
        }
        // With no stored start time, the current time is saved, so the window begins at the first
        // call that reaches this point.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            KeyValueStore.putLong("lorverex_start_time",startTime);
        }
        try {
            if (startTime != 0) {
                long now = System.currentTimeMillis();
                // Days are converted to milliseconds: the default 7 gives 604,800,000. A stored
                // cycle of 0 lifts the limit; a negative cycle makes the comparison below always
                // false.
                long day = (KeyValueStore.getLong("cms_lorverex_sensor_cycle", 7L)) * 24 * 60 * 60 * 1000;
                if (day == 0) {
                    return true;
                }
                return (now - startTime) < day;
            }
        } catch (Exception ignore) { }
        return false;
    }
}
