/*
 * Static switches, limits and bookkeeping for the home navigation grid and its intelligent and AI
 * tool modes. Every method first asks InstrumentAPI whether the $surgeonFlag hook supports its
 * key; if so, the call goes to surgeon$dispatch, its result is returned and the local body is
 * skipped. Most switches come from CMS parameters that are read lazily and cached in static
 * strings. Start time, cache time and readiness are plain static fields written by the record and
 * set methods and read back by the getters. Widget limits and preProcessNavi also consult
 * HomeFeatureSwitch, AppConfig and the NaviDataManager singleton.
 */
package app.navi;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.HomeFeatureSwitch;
import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.alrivik.feature.navigation.cms.model.AiNaviConfigManager;
import com.alrivik.feature.navigation.cms.model.NaviIconUpdateManager;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;

import util.StringUtils2;

import cms.CmsConfig;

import appstatus.AppStatusHelper;

import appconfig.AppConfig;

import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class IntelligenceNaviHelper {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Wall-clock millis of the last recordCacheTime call; 0 until then.
     */
    private static long sLastCacheTime;
    /**
     * Written only by setReady; false until it is called.
     */
    private static boolean sReady;
    /**
     * Both start times stay 0 until recordStartTime, which writes them together.
     */
    private static long sStartElapsedTime;
    private static long sStartWallTime;
    /**
     * Install-type and CMS caches: an empty value means not read yet, so a CMS parameter that
     * comes back empty is fetched again on every call.
     */
    private static String sInstallType = "";
    private static String sNaviStyleSwitch = "";
    private static String sEmptyIconSwitch = "";
    private static String sBizConfigIconSwitch = "";
    /**
     * These two start as null rather than as an empty string, unlike the caches above.
     */
    private static String saveDataSwitch = null;
    private static String writeSwitch = null;
    public static boolean DEBUG = false;

    public static void logIntelligence(String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "11")) {
            ULog.i("IntelligenceNavi", msg);
        } else {
            iSurgeon.surgeon$dispatch("11", new Object[]{msg});
        }
    }

    public static void logCmsConfigMove(String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "3")) {
            ULog.i("CmsConfigNaviMove", msg);
        } else {
            iSurgeon.surgeon$dispatch("3", new Object[]{msg});
        }
    }

    public static void logDynamicAiTool(String msg) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "4")) {
            ULog.i("DynamicAiToolMove", msg);
        } else {
            iSurgeon.surgeon$dispatch("4", new Object[]{msg});
        }
    }

    public static boolean isAiNaviEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[0])).booleanValue();
        }
        // Needs both the CMS switch and the user setting (true when unset), and yields to the AI
        // tool mode: when isAiToolNaviEnabled is true this returns false, so the two local bodies
        // never both return true.
        boolean enabled = HomeFeatureSwitch.isNaviIntelligenceEnabled();
        boolean switchEnabled = AppConfig.getInstance().getBoolean("setting_ai_navi_setting", true);
        logIntelligence("cms开关 = " + enabled + ", 设置开关 = " + switchEnabled);
        if (enabled && switchEnabled && !isAiToolNaviEnabled()) {
            return true;
        }
        return false;
    }

    public static boolean isNewStyleEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        } else if (StringUtils2.isEmpty(sNaviStyleSwitch)) {
            // Read once and cached; the CMS default "1" turns the new style on, and any value
            // other than "1" turns it off.
            sNaviStyleSwitch = CmsConfig.getParamConfig("cms_homepage_navigation_new_style", "1");
            return "1".equals(sNaviStyleSwitch);
        } else {
            return "1".equals(sNaviStyleSwitch);
        }
    }

    public static boolean isAiToolNaviEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("24", new Object[0])).booleanValue();
        }
        // Not cached: the feature switch and the user setting (default true) are read on each
        // call.
        return HomeFeatureSwitch.isIntelligenceEnabled() && AppConfig.getInstance().getBoolean("setting_homepage_aitool_navigation_setting", true);
    }

    public static boolean isEmptyIconNameEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[0])).booleanValue();
        }
        if (TextUtils.isEmpty(sEmptyIconSwitch)) {
            // Default "1", so this is enabled unless CMS returns another value; unlike
            // isNewStyleEnabled it reads through CMSService directly.
            sEmptyIconSwitch = CMSService.getInstance().getParamConfig("cms_cache_empty_icon_name_switch", "1");
        }
        return "1".equals(sEmptyIconSwitch);
    }

    public static boolean isBizConfigIconEnabled() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "23")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("23", new Object[0])).booleanValue();
        }
        if (TextUtils.isEmpty(sBizConfigIconSwitch)) {
            sBizConfigIconSwitch = CMSService.getInstance().getParamConfig("cms_enable_use_biz_config_icon_switch", "1");
        }
        return "1".equals(sBizConfigIconSwitch);
    }

    public static boolean isDataCacheReady() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "22")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("22", new Object[0])).booleanValue();
        }
        // Delegates to the NaviIconUpdateManager function switch; nothing is cached here.
        return NaviIconUpdateManager.getInstance().isFuncSwitchOn();
    }

    public static boolean isSaveDataInUiThread() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "25")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("25", new Object[0])).booleanValue();
        } else if (StringUtils2.isEmpty(saveDataSwitch)) {
            // Default "1", so this returns true unless CMS returns another value.
            saveDataSwitch = CmsConfig.getParamConfig("cms_save_navigation_data_in_ui_thread_switch", "1");
            return "1".equals(saveDataSwitch);
        } else {
            return "1".equals(saveDataSwitch);
        }
    }

    public static boolean isWriteInUiThread() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "26")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("26", new Object[0])).booleanValue();
        } else if (StringUtils2.isEmpty(writeSwitch)) {
            // Unlike the save switch this defaults to "0", so it returns false until CMS supplies
            // "1".
            writeSwitch = CmsConfig.getParamConfig("cms_write_navigation_in_ui_thread_switch", "0");
            return "1".equals(writeSwitch);
        } else {
            return "1".equals(writeSwitch);
        }
    }

    public static long getStartWallTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            return ((Long) iSurgeon.surgeon$dispatch("20", new Object[0])).longValue();
        }
        return sStartWallTime;
    }

    public static long getStartElapsedTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            return ((Long) iSurgeon.surgeon$dispatch("21", new Object[0])).longValue();
        }
        return sStartElapsedTime;
    }

    public static List<Drawable> getAiToolDrawables() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (List) iSurgeon.surgeon$dispatch("6", new Object[0]);
        }
        // Builds a new list from at most the first four config entries. Null entries are skipped,
        // so five entries whose second is null yield three drawables, and a null drawable field is
        // still added.
        List<Drawable> list = new ArrayList<>();
        List<AiNaviConfigData.IntelligenceData> intelligenceDataList = AiNaviConfigManager.getInstance().getIntelligenceDataList();
        if (!CollectionUtils.isEmpty(intelligenceDataList)) {
            int count = Math.min(4, intelligenceDataList.size());
            for (int i = 0; i < count; i++) {
                AiNaviConfigData.IntelligenceData data = intelligenceDataList.get(i);
                if (data != null) {
                    list.add(data.drawable);
                }
            }
        }
        return list;
    }

    public static int getMaxNaviCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return ((Integer) iSurgeon.surgeon$dispatch("8", new Object[0])).intValue();
        } else if (isNewStyleEnabled()) {
            return 10;
        } else {
            if (HomeFeatureSwitch.isIntelligenceEnabled()) {
                return 15;
            }
            return 10;
        }
    }

    public static long getLastCacheTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return ((Long) iSurgeon.surgeon$dispatch("18", new Object[0])).longValue();
        }
        return sLastCacheTime;
    }

    public static int getMaxNaviCountForFolder() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return ((Integer) iSurgeon.surgeon$dispatch("9", new Object[0])).intValue();
        } else if (isNewStyleEnabled()) {
            return 20;
        } else {
            // In the old style an existing AI tool widget lowers the folder limit by one, from 20
            // to 19.
            if (NaviDataManager.getInstance().hasAiToolWidget()) {
                return 19;
            }
            return 20;
        }
    }

    public static int getMaxAiToolNaviCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Integer) iSurgeon.surgeon$dispatch("7", new Object[0])).intValue();
        } else if (isNewStyleEnabled()) {
            return 10;
        } else {
            // Old-style checks run in order: the AI tool mode gives 5 even when an AI tool widget
            // also exists, then an existing widget gives 9, otherwise 10.
            if (isAiToolNaviEnabled()) {
                return 5;
            }
            if (NaviDataManager.getInstance().hasAiToolWidget()) {
                return 9;
            }
            return 10;
        }
    }

    public static String getInstallType() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            return (String) iSurgeon.surgeon$dispatch("16", new Object[0]);
        } else if (StringUtils2.isEmpty(sInstallType)) {
            // Computed once: a new-install first run takes precedence over a cover-install first
            // run, and anything else is "normal". Each result is non-empty, so it is not
            // recomputed.
            if (AppStatusHelper.isNewInstallFirstRun()) {
                sInstallType = "new_install_first_run";
            } else if (AppStatusHelper.isCoverInstallFirstRun()) {
                sInstallType = "cover_install_first_run";
            } else {
                sInstallType = "normal";
            }
            return sInstallType;
        } else {
            return sInstallType;
        }
    }

    public static boolean isReady() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("15", new Object[0])).booleanValue();
        }
        return sReady;
    }

    public static void preProcessNavi(IDataSource dataSource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{dataSource});
        } else if (dataSource != null && isAiNaviEnabled() && dataSource.removeWidgetById(0L)) {
            logIntelligence("外层导航已经满, 需要预处理导航");
            // With at most one outer widget, the children of widget 0 are walked from the last one
            // backwards, collecting type 0 widgets. The first two found are merged with source
            // type 8, which getSourceName reports as "merge".
            if (dataSource.getWidgetCount() <= 1) {
                logIntelligence("没有文件夹, 取最后两个导航合并为文件夹");
                List<WidgetInfo> children = new ArrayList<>();
                List<WidgetInfo> folder = dataSource.getChildWidgets(0L);
                if (!CollectionUtils.isEmpty(folder)) {
                    for (int i = folder.size() - 1; i >= 0; i--) {
                        WidgetInfo widgetInfo = folder.get(i);
                        if (widgetInfo != null && widgetInfo.getType() == 0) {
                            children.add(widgetInfo);
                        }
                        if (children.size() == 2) {
                            dataSource.mergeWidgets(children.get(0), children.get(1), 8);
                            break;
                        }
                    }
                    // Status 1001 is reported whenever the child list is non-empty, even when
                    // fewer than two type 0 widgets were found and nothing was merged.
                    NavigationStat.statIntelligenceStatus("1001");
                    return;
                }
                return;
            }
            List<WidgetInfo> list = dataSource.getVisibleWidgets();
            // With fewer than 10 visible widgets, the widget from getFirstWidget is added, then
            // detached, and status 1002 is reported; at 10 or more, nothing moves.
            if (list.size() < 10) {
                logIntelligence("文件夹里面还有位置，则把外面最后的导航移动进去文件夹");
                WidgetInfo info = dataSource.getFirstWidget();
                if (info != null) {
                    dataSource.addWidget(info);
                    dataSource.detachWidget(info);
                    NavigationStat.statIntelligenceStatus("1002");
                }
            }
        }
    }

    public static void recordStartTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            iSurgeon.surgeon$dispatch("19", new Object[0]);
            return;
        }
        // Wall time and elapsed realtime are taken together; elapsed realtime keeps counting
        // through deep sleep and is not affected by changes to the wall clock.
        sStartWallTime = System.currentTimeMillis();
        sStartElapsedTime = SystemClock.elapsedRealtime();
    }

    public static void setReady(boolean isReady) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "14")) {
            sReady = isReady;
        } else {
            iSurgeon.surgeon$dispatch("14", new Object[]{Boolean.valueOf(isReady)});
        }
    }

    public static void recordCacheTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "17")) {
            sLastCacheTime = System.currentTimeMillis();
        } else {
            iSurgeon.surgeon$dispatch("17", new Object[0]);
        }
    }

    public static String getSourceName(int type) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (String) iSurgeon.surgeon$dispatch("13", new Object[]{Integer.valueOf(type)});
        }
        // Maps a widget source type to its statistics name; 1 and any unlisted value both give
        // "-1".
        switch (type) {
            case 0:
                return "user";
            case 1:
            default:
                return "-1";
            case 2:
                return "jsapi";
            case 3:
                return "cms_home_navigation";
            case 4:
                return "cms_old_user";
            case 5:
                return "bookmark_menu";
            case 6:
                return "bookmark";
            case 7:
                return "deeplink";
            case 8:
                return "merge";
            case 9:
                return "cloud_sync";
            case 10:
                return "compass";
            case 11:
                return "cms_navi_add_operation";
            case 12:
                return "tinyapp";
        }
    }

    public static void addCmsExtendInfo(WidgetInfo info, String dataId, String configMid, String from) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "12")) {
            // A null widget is ignored. Empty ids are not written, but navi_add_entry is always
            // written with from as given.
            if (info == null) {
                return;
            }
            if (StringUtils2.isNotEmpty(dataId)) {
                info.addExtendInfo("cms_data_id", dataId);
            }
            if (StringUtils2.isNotEmpty(configMid)) {
                info.addExtendInfo("cms_mid", configMid);
            }
            info.addExtendInfo("navi_add_entry", from);
            return;
        }
        iSurgeon.surgeon$dispatch("12", new Object[]{info, dataId, configMid, from});
    }

    public static boolean isFreshLaunch() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "27")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("27", new Object[0])).booleanValue();
        }
        // True only on a new install's first run and within 60000 ms of
        // RuntimeSettings.sFirstDrawTime, measured against elapsedRealtime.
        return AppStatusHelper.isNewInstallFirstRun() && SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime < 60000;
    }
}
