/*
 * Reports home-page navigation analytics: each public static method turns one UI or load event
 * (widget show, click, add, remove, drag, AI tool and intelligence module activity, load timing)
 * into a string-keyed parameter map and sends it through StatAgent, sometimes also to
 * NavigationStatsReporter, an ad NaviTracker or CMSStatHelper. Every method first checks the
 * shared patch hook and, if the patch supports that method's id, hands its arguments to the patch
 * and skips the local body. Widget events share private helpers that build the common widget keys,
 * add CMS extend info and map numeric sources to names. The only mutable state is the load start
 * timestamp, which statNaviLoadStart sets and statNaviLoadEnd consumes and clears.
 */
package com.alrivik.feature.navigation;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.homepage.HomePageSearchBarHelper;
import com.alrivik.feature.homepage.HomeStatDef;
import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.newfeature.UTPageChangeManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adtrack.AdapterRegistry;
import adtrack.NaviTracker;

import navitask.AiChatSettingHolder;
import navitask.BackupManager;
import navitask.DownloadPageCallback;
import navitask.DownloadPageView;
import navitask.WidgetListAddStatTask;

import navistats.NavigationStatsReporter;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import appstatus.AppStatusHelper;

import util.StringUtils2;

import weakref.CollectionUtils;

import cms.CmsConfig;

import app.navi.IntelligenceNaviHelper;

import cms.stat.TrackParams;

public class NavigationStat {

    // Hotfix hook: when a patch supports a method id, the call is dispatched to the patch instead.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Wall-clock start of a navigation load in milliseconds; zero means no load is pending, which
     * statNaviLoadEnd uses to skip reporting when no start was recorded or the end was already
     * reported.
     */
    private static volatile long loadStartTime;

    public static void statNaviCount(int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{Integer.valueOf(count)});
            return;
        }
        HashMap hashMap = new HashMap();
        // The count is sent as a string, e.g. 12 becomes "12".
        hashMap.put("count", "" + count);
        StatAgent.onCustom(19999, HomeStatDef.naviCount, hashMap);
    }

    public static void statItemNum(int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{Integer.valueOf(count)});
            return;
        }
        HashMap map = new HashMap();
        map.put("num", String.valueOf(count));
        StatAgent.onCustom(19999, HomeStatDef.itemNum, map);
    }

    public static void statAiGlassesNaviJump(boolean isBindGlasses, String scene, String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            surgeon.surgeon$dispatch("59", new Object[]{Boolean.valueOf(isBindGlasses), scene, url});
            return;
        }
        HashMap hashMap = new HashMap();
        // Glasses status is reported as one of two fixed labels rather than a boolean flag.
        hashMap.put("glasses_status", isBindGlasses ? "bound_glasses" : "no_glasses");
        hashMap.put("scene", scene);
        hashMap.put("url", url);
        // The entry key is added only when the URL actually carries an entry query parameter, so
        // events for URLs without one have no entry key at all.
        if (URLUtil.getParam(url, "entry") != null) {
            hashMap.put("entry", URLUtil.getParam(url, "entry"));
        }
        StatAgent.onClick(StatEvent.ofWithArg("Page_home_default", "ai_glasses_navi_jump", StrUtil.concat3("8937521", "navi", "ai_glasses"), "navigation"), hashMap);
    }

    public static void statOperationFailure(String cmsDataId, String errorCode, boolean isAdd, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{cmsDataId, errorCode, Boolean.valueOf(isAdd), mid});
            return;
        }
        HashMap map = new HashMap();
        map.put("biz_id", cmsDataId);
        map.put("failure_code", errorCode);
        // The add flag is encoded as "1" for an add operation and "0" for a removal;
        // statOperationRemoveFailure relies on this by passing false.
        map.put("add", isAdd ? "1" : "0");
        map.put("cur_flag", mid);
        StatAgent.onCustom(19999, HomeStatDef.operationFailure, map);
    }

    public static void statIntelligenceModuleClick(String moduleName, boolean isLogin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{moduleName, Boolean.valueOf(isLogin)});
            return;
        }
        HashMap map = new HashMap();
        map.put("is_login", isLogin ? "1" : "0");
        map.put("module_name", moduleName);
        StatAgent.onClick(HomeStatDef.intelligenceModuleClick, map);
    }

    public static void statIntelligenceModulesShow(List<AiNaviConfigData.IntelligenceData> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{data});
        } else if (CollectionUtils.isEmpty(data)) {
        } else {
            // Login state is read once before the loop, so every exposure in this batch carries
            // the same is_login value.
            boolean isLogin = AccountManager.getInstance().isTokenValid();
            // One exposure event is sent per list item, so a list of three modules produces three
            // events.
            for (AiNaviConfigData.IntelligenceData intelligenceItem : data) {
                HashMap map = new HashMap();
                map.put("is_login", isLogin ? "1" : "0");
                // A null entry still produces an event, with an empty module name.
                map.put("module_name", intelligenceItem == null ? "" : intelligenceItem.title);
                StatAgent.onExposure(HomeStatDef.intelligenceModuleShow, map);
            }
        }
    }

    public static void statIntelligenceModuleEvent(String moduleName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{moduleName});
            return;
        }
        HashMap map = new HashMap();
        map.put("module_name", moduleName);
        StatAgent.onCustom(19999, HomeStatDef.intelligenceModuleEvent, map);
    }

    public static void statIntelligenceEntryClick(boolean isLogin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{Boolean.valueOf(isLogin)});
            return;
        }
        HashMap map = new HashMap();
        map.put("is_login", isLogin ? "1" : "0");
        StatAgent.onClick(HomeStatDef.intelligenceEntryClick, map);
    }

    public static void statIntelligenceStatus(String tickerId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{tickerId});
            return;
        }
        HashMap map = new HashMap();
        map.put("status_code", tickerId);
        StatAgent.onCustom(19999, HomeStatDef.intelligenceStatus, map);
    }

    public static void statNaviLoadCostTime(long costTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{Long.valueOf(costTime)});
            return;
        }
        HashMap map = new HashMap();
        // The cost is sent as a decimal string, e.g. 350 becomes "350".
        map.put("cost_time", costTime + "");
        StatAgent.onCustom(19999, StatEvent.ofWithArg("Page_home_default", "home_navigation_load_cost_time", StrUtil.concat3("8937521", "navi", "navi_load"), "navigation"), map);
    }

    public static void statWidgetModify(WidgetInfo widgetInfo, String type, String cmsDataId, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{widgetInfo, type, cmsDataId, mid});
        } else if (widgetInfo == null) {
        } else {
            // Starts from the shared widget keys (title, url, mid, cms_data_id, folder and type
            // flags, src, biz_id) and adds the modify type on top.
            HashMap<String, String> map = buildWidgetParams(widgetInfo, cmsDataId, mid);
            map.put("modify_type", type);
            StatAgent.onCustom(19999, HomeStatDef.widgetModify, map);
        }
    }

    public static void statHomeNaviExposure() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[0]);
        } else {
            StatAgent.onExposureNoParams(HomeStatDef.homeNaviExposure);
        }
    }

    public static void statOperationRemoveFailure(String cmsDataId, String errorCode, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{cmsDataId, errorCode, mid});
        } else {
            // Delegates to the failure report with isAdd false, so the event is the same
            // operationFailure event with add set to "0".
            statOperationFailure(cmsDataId, errorCode, false, mid);
        }
    }

    public static void statOperationSuccess(String cmsDataId, boolean isAdd, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{cmsDataId, Boolean.valueOf(isAdd), mid});
            return;
        }
        HashMap map = new HashMap();
        map.put("biz_id", cmsDataId);
        map.put("add", isAdd ? "1" : "0");
        map.put("cur_flag", mid);
        StatAgent.onCustom(19999, HomeStatDef.operationSuccess, map);
    }

    public static void statWidgetInBackground(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{widgetInfo});
        } else {
            // The work is queued on a background thread through ThreadManager, so this call
            // returns without waiting for it.
            ThreadManager.execute(new BackupManager(widgetInfo));
        }
    }

    public static void statNaviLoadEnd() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[0]);
        } else if (loadStartTime == 0) {
        } else {
            HashMap map = new HashMap();
            // Elapsed time is wall-clock now minus the recorded start; a start at 1000 and an end
            // at 1350 give cost_time "350".
            long costTime = System.currentTimeMillis() - loadStartTime;
            // Clears the start before posting so a second end call for the same load finds zero
            // and reports nothing.
            loadStartTime = 0;
            map.put("cost_time", costTime + "");
            // The cost map is handed to a DownloadPageView task that runs on the UI thread 2000 ms
            // later, not immediately.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new DownloadPageView(map), 2000L);
        }
    }

    public static void statNaviLoadStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[0]);
            return;
        }
        // Overwrites any earlier pending start, so only the latest start counts when
        // statNaviLoadEnd runs.
        loadStartTime = System.currentTimeMillis();
        HashMap map = new HashMap();
        // Posts a DownloadPageCallback with an empty map to the UI thread 2000 ms after the start
        // is recorded.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new DownloadPageCallback(map), 2000L);
    }

    public static void statFolderDataSource(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{widgetInfo});
            return;
        }
        HashMap map = new HashMap();
        // A null widget still sends the event, with an empty map, and still passes null on to
        // NavigationStatsReporter.
        if (widgetInfo != null) {
            map.put("title", widgetInfo.getTitle());
            map.put("url", widgetInfo.getUrl());
        }
        StatAgent.onCustom(19999, HomeStatDef.folderDataSource, map);
        // Besides the StatAgent event, the same widget is reported as a removal under the fixed
        // type "folder_data_source".
        NavigationStatsReporter.reportRemove(widgetInfo, "folder_data_source");
    }

    public static void statFolderAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[0]);
            return;
        }
        // Sends a parameterless event and then notifies NavigationStatsReporter; the two are
        // independent and both always run on the local path.
        StatAgent.onCustomNoParams(19999, HomeStatDef.folderAction);
        NavigationStatsReporter.reportFolderAction();
    }

    public static void statNaviSource(String itemTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{itemTitle});
            return;
        }
        HashMap map = new HashMap();
        map.put("source", itemTitle);
        StatAgent.onCustom(19999, HomeStatDef.naviSource, map);
    }

    public static void statNaviEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[0]);
        } else {
            StatAgent.onCustomNoParams(19999, HomeStatDef.naviEvent);
        }
    }

    public static void statNaviTypeClick(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{type});
            return;
        }
        HashMap map = new HashMap();
        map.put("type", type);
        StatAgent.onClick(HomeStatDef.naviTypeClick, map);
    }

    public static void statEmptyIconNames(IDataSource dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{dataSource});
        } else if (!CmsConfig.getBoolean("cms_navi_stat_empty_icon_name_switch", true)) {
        } else {
            HashMap hashMap = new HashMap();
            // Nothing is sent when the data source is null or has no widgets.
            if (dataSource != null && !CollectionUtils.isEmpty(dataSource.getAllWidgets())) {
                StringBuilder append = new StringBuilder();
                List<WidgetInfo> widgetInfoList = dataSource.getAllWidgets();
                boolean hasEmpty = false;
                for (WidgetInfo widgetInfo : widgetInfoList) {
                    // Null entries are skipped; only widgets whose icon name is null or empty are
                    // collected.
                    if (widgetInfo != null && TextUtils.isEmpty(widgetInfo.getIconName())) {
                        hasEmpty = true;
                        // Each collected title is preceded by a comma, so widgets titled A and B
                        // produce ",A,B" with a leading comma.
                        append.append(",");
                        append.append(widgetInfo.getDisplayTitle());
                    }
                }
                // The event is sent only if at least one widget lacked an icon name, so a fully
                // iconed list reports nothing.
                if (hasEmpty) {
                    hashMap.put("icon", append.toString());
                    StatAgent.onCustomRaw(null, 19999, "navigation_icon_name_had_empty", "data_source", "", "", hashMap);
                }
            }
        }
    }

    public static void statLoadResult(boolean success, String reason, boolean isCreate, boolean hasDataSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{Boolean.valueOf(success), reason, Boolean.valueOf(isCreate), Boolean.valueOf(hasDataSource)});
            return;
        }
        // The current wall-clock time is read once, so total_time always equals download_time plus
        // load_time.
        long loadBeginTime = System.currentTimeMillis();
        HashMap map = new HashMap();
        // Wall-clock split: with last cache time 1000, start 1300 and now 1800, download_time is
        // "300", load_time "500" and total_time "800".
        map.put("download_time", (IntelligenceNaviHelper.getStartWallTime() - IntelligenceNaviHelper.getLastCacheTime()) + "");
        map.put("load_time", (loadBeginTime - IntelligenceNaviHelper.getStartWallTime()) + "");
        // The "0" string is shared by every false flag in this event.
        String str = "0";
        map.put("result", success ? "1" : str);
        map.put("reason", reason);
        map.put("total_time", (loadBeginTime - IntelligenceNaviHelper.getLastCacheTime()) + "");
        // Homepage, data source and current page flags are added only for a successful load; a
        // failure carries only the timing, result, reason and install keys.
        if (success) {
            map.put("homepage_created", isCreate ? "1" : str);
            map.put("data_source", hasDataSource ? "1" : str);
            // in_homepage is "1" only when the current page type reported by UTPageChangeManager
            // is 0.
            map.put("in_homepage", UTPageChangeManager.getInstance().getCurrentPageType() == 0 ? "1" : str);
        }
        map.put("new_install_first_run", AppStatusHelper.isNewInstallFirstRun() ? "1" : str);
        // The second set of timings uses the monotonic elapsed-realtime clock, measured against
        // the first draw time instead of the cache time.
        long loadBeginElapsed = SystemClock.elapsedRealtime();
        map.put("download_time_consume", (IntelligenceNaviHelper.getStartElapsedTime() - RuntimeSettings.sFirstDrawTime) + "");
        map.put("load_time_consume", (loadBeginElapsed - IntelligenceNaviHelper.getStartElapsedTime()) + "");
        // As with the wall-clock keys, total_time_consume equals download_time_consume plus
        // load_time_consume because the elapsed time is read once.
        map.put("total_time_consume", (loadBeginElapsed - RuntimeSettings.sFirstDrawTime) + "");
        StatAgent.onCustom(19999, HomeStatDef.loadResult, map);
    }

    public static void statCategoryError(String errorCode, String id, int categoryId, String statType, String attachInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{errorCode, id, Integer.valueOf(categoryId), statType, attachInfo});
            return;
        }
        // Argument-to-key mapping: the first argument goes to biz_id, the second to error_code,
        // the third to category_count, the fourth to cms_data_id and the fifth to mid; callers
        // must pass values in this order.
        HashMap map = new HashMap();
        map.put("biz_id", errorCode);
        map.put("cms_data_id", statType);
        map.put("mid", attachInfo);
        map.put("error_code", id);
        map.put("category_count", categoryId + "");
        StatAgent.onCustom(19999, HomeStatDef.categoryError, map);
    }

    public static void statWidgetCount(int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{Integer.valueOf(count)});
            return;
        }
        HashMap map = new HashMap();
        map.put("count", String.valueOf(count));
        // Unlike most counters here, this one goes through statAction under the navigation
        // category rather than onCustom.
        StatAgent.statAction("navigation", "widget_count", map);
    }

    /**
     * Adds location and CMS extend info to a widget's parameter map and returns the map that was
     * filled, which may be a new one.
     */
    private static HashMap<String, String> fillWidgetExtras(WidgetInfo widget, HashMap<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (HashMap) surgeon.surgeon$dispatch("11", new Object[]{widget, params});
        } else if (params == null) {
            params = new HashMap<>();
        }
        // With a null widget the map is returned unchanged, possibly the new empty map.
        if (widget == null) {
            return params;
        }
        // Widgets with parent id 0 are outside any folder; any other parent id means the widget
        // sits inside a folder.
        params.put("location", widget.getParentWidgetId() == 0 ? "folder_out" : "folder_in");
        params.put("cms_data_id", widget.getExtendInfo("cms_data_id"));
        params.put("cms_test_data_id", widget.getExtendInfo("cms_test_data_id"));
        params.put("cms_evt", widget.getExtendInfo("cms_evt"));
        params.put("cms_test_id", widget.getExtendInfo("cms_test_id"));
        params.put("cms_mid", widget.getExtendInfo("cms_mid"));
        // This overwrites any add_type already in the map with the widget's own add type.
        params.put("add_type", widget.getAddType());
        return params;
    }

    /**
     * Maps a numeric widget source to the label sent as src; e.g. 3 gives "cms" and 7 gives
     * "deeplink".
     */
    private static String sourceName(int source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (String) surgeon.surgeon$dispatch("20", new Object[]{Integer.valueOf(source)});
        }
        // Source 0 is handled before the switch; it and the values 2 to 11 have labels.
        if (source == 0) {
            return "user";
        }
        switch (source) {
            case 2:
                return "jsapi";
            case 3:
                return "cms";
            case 4:
                return "activity";
            case 5:
                return "menu";
            case 6:
                return "bookmark";
            case 7:
                return "deeplink";
            case 8:
                return "merge";
            case 9:
                return "sync";
            case 10:
                return "compass";
            case 11:
                return "cms_new_operation";
            // Any other value, including 1 and negative numbers, is reported as "-1".
            default:
                return "-1";
        }
    }

    /**
     * Builds the shared widget keys used by modify, add and remove events; the widget must be
     * non-null because it is dereferenced without a check, and every caller checks for null first.
     */
    private static HashMap<String, String> buildWidgetParams(WidgetInfo widget, String cmsDataId, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (HashMap) surgeon.surgeon$dispatch("41", new Object[]{widget, cmsDataId, mid});
        }
        HashMap params = new HashMap();
        params.put("title", widget.getTitle());
        params.put("url", widget.getUrl());
        params.put("mid", mid);
        params.put("cms_data_id", cmsDataId);
        // Folder membership is "0" for a top-level widget (parent id 0) and "1" otherwise;
        // navi_type is "1" for a folder itself.
        params.put("navi_in_folder", widget.getParentWidgetId() == 0 ? "0" : "1");
        params.put("navi_type", widget.isFolder() ? "1" : "0");
        params.put("src", sourceName(widget.getSource()));
        params.put("biz_id", widget.getBizId());
        return params;
    }

    /**
     * Builds CMS tracking parameters from a widget's extend info, or returns null for widgets
     * whose source is not 3 (the value sourceName labels "cms"); wd must be non-null.
     */
    private static TrackParams buildCmsData(WidgetInfo wd) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (TrackParams) surgeon.surgeon$dispatch("12", new Object[]{wd});
        } else if (wd.getSource() != 3) {
            return null;
        } else {
            CMSData data = new CMSData();
            data.setTestId(wd.getExtendInfo("cms_test_id"));
            data.setDataId(wd.getExtendInfo("cms_data_id"));
            data.setAppKey(wd.getExtendInfo("cms_app_key"));
            data.setCmsEvt(wd.getExtendInfo("cms_evt"));
            data.setTestDataId(wd.getExtendInfo("cms_test_data_id"));
            TrackParams trackParams = TrackParams.fromData("cms_home_navigation", data);
            // The mid list comes from the cms_mid extend info and is attached after the data
            // object is built.
            trackParams.withMidList(wd.getExtendInfo("cms_mid"));
            return trackParams;
        }
    }

    public static void statAddNaviClick(String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{from});
            return;
        }
        HashMap map = new HashMap();
        map.put("ev_ct", "navigation");
        map.put("arg1", "add_navi");
        map.put("from", from);
        StatAgent.onClick(HomeStatDef.addNaviClick, map);
        // Besides the click event, a second IMPORTANT-priority action ck_add_navi is sent with
        // StatAgent's common parameters rather than the from value.
        HashMap commonMap = StatAgent.createParams();
        StatAgent.statActionWithPriority(StatDef.Priority.IMPORTANT, "navigation", "ck_add_navi", commonMap);
    }

    public static void statAiToolClick(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{widgetInfo});
        } else if (widgetInfo == null) {
        } else {
            HashMap map = new HashMap();
            map.put("key", widgetInfo.getBizId());
            // The color flag is "1" whenever the widget has a non-empty operate filter color.
            map.put("color", !TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "1" : "0");
            map.put("parent_key", widgetInfo.getAiToolParentKey());
            // The fold flag is derived from the parent key through StringUtils2.isFolded.
            map.put("is_fold", StringUtils2.isFolded(widgetInfo.getAiToolParentKey()) ? "1" : "0");
            // Extras are merged into the same map before the click is sent, adding location, CMS
            // ids and add_type.
            StatAgent.onClick(HomeStatDef.aiToolClick, fillWidgetExtras(widgetInfo, map));
        }
    }

    public static void statAddButtonClick(int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{Integer.valueOf(type)});
        } else if (type == 0) {
            HashMap map = new HashMap();
            map.put("ev_ct", "navigation");
            map.put("arg1", "add_button");
            StatAgent.onClick(HomeStatDef.addButtonClick, map);
            HashMap commonMap = StatAgent.createParams();
            StatAgent.statActionWithPriority(StatDef.Priority.IMPORTANT, "navigation", "ck_plus_btn_1", commonMap);
        } else if (type == 1) {
            StatAgent.onClickNoParams(HomeStatDef.addButtonSecondaryClick);
        }
    }

    public static void statShowEditBox() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[0]);
            return;
        }
        HashMap commonMap = StatAgent.createParams();
        StatAgent.statActionWithPriority(StatDef.Priority.IMPORTANT, "navigation", "show_widget_editbox", commonMap);
    }

    public static void statWidgetClick(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{widgetInfo});
        } else {
            // Plain clicks are reported through the detailed path with the Lottie and bubble flags
            // both false.
            statWidgetClickDetail(widgetInfo, false, false);
        }
    }

    public static void statWidgetClickDetail(WidgetInfo widgetInfo, boolean hasEnableLottieIcon, boolean isBubble) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{widgetInfo, Boolean.valueOf(hasEnableLottieIcon), Boolean.valueOf(isBubble)});
        } else if (widgetInfo == null) {
        } else {
            HashMap map = new HashMap();
            // The URL is percent-encoded with Uri.encode before being stored, unlike
            // buildWidgetParams which stores it raw.
            map.put("url", Uri.encode(widgetInfo.getUrl()));
            map.put("title", widgetInfo.getTitle());
            map.put("src", sourceName(widgetInfo.getSource()));
            map.put("navi_in_folder", widgetInfo.getParentWidgetId() == 0 ? "0" : "1");
            map.put("navi_type", widgetInfo.isFolder() ? "1" : "0");
            map.put("biz_id", widgetInfo.getBizId());
            map.put("color", !TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "1" : "0");
            map.put("is_lottie", hasEnableLottieIcon ? "1" : "0");
            map.put("is_bubble", isBubble ? "1" : "0");
            map.put("add_type", widgetInfo.getAddType());
            map.put("is_new", "1");
            // ck_widget is sent before fillWidgetExtras writes the location and CMS keys into this
            // same map for the click event below.
            StatAgent.statAction("navigation", "ck_widget", map);
            StatEvent ofWidgetClick = HomeStatDef.widgetClick;
            // The SPM of the click event is handed to StatAgent before the click itself is sent.
            StatAgent.updateSpm(ofWidgetClick.getSpm());
            StatAgent.onClick(ofWidgetClick, fillWidgetExtras(widgetInfo, map));
            // An ad tracker registered for this URL under "home_navi" is notified of the click;
            // URLs with no tracker skip this.
            NaviTracker tracker = AdapterRegistry.getInstance().getTracker("home_navi", widgetInfo.getUrl());
            if (tracker != null) {
                tracker.onClick(widgetInfo.getUrl(), false);
            }
            // CMS click reporting happens only for widgets that buildCmsData accepts, i.e.
            // CMS-sourced ones.
            TrackParams cmsData = buildCmsData(widgetInfo);
            if (cmsData != null) {
                CMSStatHelper.statClick(cmsData, null);
            }
        }
    }

    public static void statWidgetDelete(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{widgetInfo});
        } else if (widgetInfo == null) {
        } else {
            HashMap map = new HashMap();
            map.put("url", Uri.encode(widgetInfo.getUrl()));
            map.put("title", widgetInfo.getTitle());
            map.put("src", sourceName(widgetInfo.getSource()));
            map.put("biz_id", widgetInfo.getBizId());
            // The same map is sent to three channels in turn: the navigation action, the
            // navigation_ut action and the click event, the last after extras are merged in.
            StatAgent.statAction("navigation", "del_widget", map);
            StatAgent.statUtAction("navigation_ut", "del_widget", map);
            StatAgent.onClick(HomeStatDef.widgetDelete, fillWidgetExtras(widgetInfo, map));
        }
    }

    public static void statWidgetDrag(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{widgetInfo});
        } else if (widgetInfo == null) {
        } else {
            // Each drag sends an IMPORTANT-priority action, a UT action and a click carrying only
            // the widget extras.
            HashMap commonMap = StatAgent.createParams();
            StatAgent.statActionWithPriority(StatDef.Priority.IMPORTANT, "navigation", "drag_widget", commonMap);
            StatAgent.statUtAction("navigation_ut", "drag_widget", StatAgent.createParams());
            StatAgent.onClick(HomeStatDef.widgetDrag, fillWidgetExtras(widgetInfo, null));
            // Folders additionally send a separate folderDrag click, which has its own patch id
            // independent of this method's.
            if (widgetInfo.isFolder()) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "26")) {
                    surgeon1.surgeon$dispatch("26", new Object[0]);
                } else {
                    StatAgent.onClickNoParams(HomeStatDef.folderDrag);
                }
            }
        }
    }

    public static void statWidgetLongClick(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{widgetInfo});
        } else if (widgetInfo == null) {
        } else {
            // Each long click sends an IMPORTANT-priority action and a UT action before the
            // detailed click with URL, title, source and extras.
            HashMap commonMap = StatAgent.createParams();
            StatAgent.statActionWithPriority(StatDef.Priority.IMPORTANT, "navigation", "ns_long_ck", commonMap);
            StatAgent.statUtAction("navigation_ut", "ns_long_ck", StatAgent.createParams());
            HashMap map = new HashMap();
            map.put("url", Uri.encode(widgetInfo.getUrl()));
            map.put("title", widgetInfo.getTitle());
            map.put("src", sourceName(widgetInfo.getSource()));
            StatAgent.onClick(HomeStatDef.widgetLongClick, fillWidgetExtras(widgetInfo, map));
        }
    }

    public static void statAiToolShow(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{widgetInfo});
        } else if (widgetInfo == null) {
        } else {
            HashMap map = new HashMap();
            map.put("key", widgetInfo.getBizId());
            map.put("color", !TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "1" : "0");
            map.put("parent_key", widgetInfo.getAiToolParentKey());
            map.put("is_fold", StringUtils2.isFolded(widgetInfo.getAiToolParentKey()) ? "1" : "0");
            // Same keys as statAiToolClick but sent as an exposure event instead of a click.
            StatAgent.onExposure(HomeStatDef.aiToolShow, fillWidgetExtras(widgetInfo, map));
        }
    }

    static void statWidgetListShow(List<WidgetInfo> widgets, WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{widgets, widgetInfo});
        }
    }

    public static void statWidgetShow(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        // Three patch ids are checked in turn; the first two replace the whole method, while the
        // third replaces only the building of the parameter map.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{widgetInfo});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{widgetInfo});
            return;
        }
        StatEvent ofWidgetShow = HomeStatDef.widgetShow;
        ISurgeon surgeon2 = $surgeonFlag;
        HashMap<String, String> map;
        if (InstrumentAPI.support(surgeon2, "4")) {
            map = (HashMap) surgeon2.surgeon$dispatch("4", new Object[]{widgetInfo});
        } else {
            // A null widget still produces an exposure with an empty map and then stops before
            // tracker and CMS reporting.
            map = new HashMap<>();
            if (widgetInfo != null) {
                // Extras are filled first, so the keys written after this call take precedence
                // over any earlier value for the same key.
                map = fillWidgetExtras(widgetInfo, map);
                map.put("url", Uri.encode(widgetInfo.getUrl()));
                map.put("title", widgetInfo.getTitle());
                map.put("src", sourceName(widgetInfo.getSource()));
                map.put("navi_in_folder", widgetInfo.getParentWidgetId() == 0 ? "0" : "1");
                map.put("navi_type", widgetInfo.isFolder() ? "1" : "0");
                map.put("biz_id", widgetInfo.getBizId());
                map.put("launch_type", IntelligenceNaviHelper.getInstallType());
                map.put("is_leave_homepage", IntelligenceNaviHelper.isReady() ? "1" : "0");
                map.put("create_homepage_when_boot", HomePageSearchBarHelper.isVoiceBubbleShown() ? "1" : "0");
                map.put("color", !TextUtils.isEmpty(widgetInfo.getOperateFilterColor()) ? "1" : "0");
                map.put("is_new", "1");
            }
        }
        // The exposure is sent before the null check, so it is reported even for a null widget.
        StatAgent.onExposure(ofWidgetShow, map);
        if (widgetInfo == null) {
            return;
        }
        // The ad tracker for this URL, if any, is told about the show, mirroring the click path.
        NaviTracker tracker = AdapterRegistry.getInstance().getTracker("home_navi", widgetInfo.getUrl());
        if (tracker != null) {
            tracker.onShow(widgetInfo.getUrl());
        }
        // CMS display reporting applies only to CMS-sourced widgets; buildCmsData returns null for
        // the rest.
        TrackParams cmsData = buildCmsData(widgetInfo);
        if (cmsData != null) {
            CMSStatHelper.statDisplay(cmsData, null);
        }
    }

    public static void statWidgetAdd(WidgetInfo widgetInfo, boolean isUser, String cmsDataId, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{widgetInfo, Boolean.valueOf(isUser), cmsDataId, mid});
        } else if (widgetInfo == null) {
        } else {
            HashMap<String, String> map = buildWidgetParams(widgetInfo, cmsDataId, mid);
            // add_type is derived from the boolean ("user" or "operation") and is_new is "1",
            // while the legacy variant takes add_type as a string and sends is_new "0".
            map.put("add_type", isUser ? "user" : "operation");
            map.put("is_new", "1");
            StatAgent.onCustom(19999, HomeStatDef.widgetAdd, map);
            // Only user adds are forwarded to NavigationStatsReporter; operation adds are reported
            // to StatAgent alone.
            if (isUser) {
                NavigationStatsReporter.reportAdd(widgetInfo);
            }
        }
    }

    public static void statWidgetListAdd(List<WidgetInfo> list, boolean CmsEvt, String cmsDataId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{list, Boolean.valueOf(CmsEvt), cmsDataId});
            return;
        }
        // The list is copied before being handed to the background task, so later changes to the
        // caller's list after this call do not reach the task; a null list fails here on the copy.
        ArrayList arrayList = new ArrayList(list);
        ThreadManager.execute(new WidgetListAddStatTask(arrayList, CmsEvt, cmsDataId));
    }

    public static void statWidgetAddLegacy(WidgetInfo widgetInfo, String type, String cmsDataId, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{widgetInfo, type, cmsDataId, mid});
        } else if (widgetInfo == null) {
        } else {
            HashMap<String, String> map = buildWidgetParams(widgetInfo, cmsDataId, mid);
            map.put("add_type", type);
            // Reports the same widgetAdd event as statWidgetAdd but marked is_new "0" and with no
            // NavigationStatsReporter call.
            map.put("is_new", "0");
            StatAgent.onCustom(19999, HomeStatDef.widgetAdd, map);
        }
    }

    public static void statIntelligenceBubbleClick(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{title});
            return;
        }
        // The event descriptor is built on each call from fixed page, event and SPM parts.
        StatEvent ofIntelligentClickNavi = StatEvent.ofWithArg("Page_home_default", "intelligence_entry_bubble_click", StrUtil.concat3("8937521", "navigation", "intelligence"), "ai_intelligence");
        HashMap map = new HashMap();
        map.put("title", title);
        StatAgent.onClick(ofIntelligentClickNavi, map);
    }

    public static void statIntelligenceBubbleShow(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{title});
            return;
        }
        // Same descriptor parts as the bubble click except the event name, and sent as an
        // exposure.
        StatEvent ofIntelligentShowNavi = StatEvent.ofWithArg("Page_home_default", "intelligence_entry_bubble_display", StrUtil.concat3("8937521", "navigation", "intelligence"), "ai_intelligence");
        HashMap map = new HashMap();
        map.put("title", title);
        StatAgent.onExposure(ofIntelligentShowNavi, map);
    }

    public static void statItemKeyClick(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{title});
            return;
        }
        HashMap map = new HashMap();
        map.put("key", title);
        StatAgent.onClick(HomeStatDef.itemKeyClick, map);
    }

    public static void statItemKeyShow(String tickerId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{tickerId});
            return;
        }
        HashMap map = new HashMap();
        map.put("key", tickerId);
        StatAgent.onExposure(HomeStatDef.itemKeyShow, map);
    }

    public static void statAiToolReplace(HomePageAiToolData oldData, HomePageAiToolData newData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon.surgeon$dispatch("56", new Object[]{oldData, newData});
            return;
        }
        HashMap map = new HashMap();
        // A null old or new tool still sends its event, only with an empty map.
        if (oldData != null) {
            map.put("tool_id", oldData.key);
            map.put("tool_title", oldData.title);
        }
        // Two separate events are sent, one for the tool before the replacement and one for the
        // tool after, always in that order.
        StatAgent.onCustom(19999, HomeStatDef.aiToolBefore, map);
        HashMap map2 = new HashMap();
        if (newData != null) {
            map2.put("tool_id", newData.key);
            map2.put("tool_title", newData.title);
        }
        StatAgent.onCustom(19999, HomeStatDef.aiToolAfter, map2);
    }

    public static void statWidgetRemove(WidgetInfo widgetInfo, String type, String cmsDataId, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{widgetInfo, type, cmsDataId, mid});
        } else if (widgetInfo == null) {
        } else {
            HashMap<String, String> map = buildWidgetParams(widgetInfo, cmsDataId, mid);
            map.put("delete_type", type);
            // Current removals send is_new "1" and forward the mid and type to
            // NavigationStatsReporter; the legacy variant sends "0" and forwards only the type.
            map.put("is_new", "1");
            StatAgent.onCustom(19999, HomeStatDef.widgetRemove, map);
            NavigationStatsReporter.reportRemoveWithMid(widgetInfo, mid, type);
        }
    }

    public static void statKeyInBackground(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{key});
        } else {
            // The key is handed to an AiChatSettingHolder task run on a background thread through
            // ThreadManager.
            ThreadManager.execute(new AiChatSettingHolder(key));
        }
    }

    public static void statWidgetRemoveLegacy(WidgetInfo widgetInfo, String type, String cmsDataId, String mid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{widgetInfo, type, cmsDataId, mid});
        } else if (widgetInfo == null) {
        } else {
            HashMap<String, String> map = buildWidgetParams(widgetInfo, cmsDataId, mid);
            map.put("delete_type", type);
            map.put("is_new", "0");
            StatAgent.onCustom(19999, HomeStatDef.widgetRemove, map);
            // Unlike statWidgetRemove, the reporter call here omits the mid.
            NavigationStatsReporter.reportRemove(widgetInfo, type);
        }
    }
}
