/*
 * Collects statistics for the integrate card and sends them through StatAgent. The mark* methods
 * stamp static fields with SystemClock.elapsedRealtime; reportCardTrace later reads them as
 * start/end pairs, so the marks must happen before it for the durations to mean anything. Click,
 * close and display reports take task info from BackupSubCardListener and CMS data from
 * CmsDataProvider. They share buildCommonParams and send nothing when either is null.
 * markCardShowStart must precede reportFirstClick, which reports once per show. The remaining
 * report methods each send one event with a fixed ev_ct value.
 */
package com.alrivik.feature.integration.integratecard.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import audiobinder.AudioBinderInterface;

import com.alrivik.business.channel.ActivationManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.HomepageStatDef;
import com.alrivik.feature.integration.integratecard.IntegrateCardConfig;
import com.alrivik.feature.integration.integratecard.cms.IntegrateCardCommonCmsData;

import appcontext.AppContextHolder;

import appstatus.AppStatusHelper;

import cmsdata.CmsDataProvider;

import java.util.HashMap;

import fv2.KeyValueStore;

import cardreport.ErrorHandler;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import cardmanager.BackupSubCardListener;

public class IntegrateCardStatHelper {

    /**
     * Each constant carries the string that reportShowResult sends as "result".
     */
    public enum ShowResultType {
        RESULT_SETTING_CLOSE("setting_close"),
        RESULT_TASK_CARD_NOT_ALLOW("not_allow"),
        RESULT_TASK_CARD_UBOX_ERROR("ubox_error"),
        RESULT_GET_UBOX_STYLE_ERROR("get_ubox_style_error"),
        RESULT_TASK_CARD_SHOW("show"),
        EXIST_HIGHER_PRIORITY("exist_higher_priority");

        private final String mDesc;
        ShowResultType(String desc) {
            mDesc = desc;
        }

        public String getDesc() {
            return mDesc;
        }
    }


    /**
     * Static timing stamps are all in elapsedRealtime milliseconds except buwangTime, which
     * already holds a duration. They stay 0 until marked and are shared by every caller in the
     * process.
     */
    private static long cmsLoadEnd = 0L;
    private static long buwangTime = 0L;
    //ubox耗时
    private static long uboxCreateStart = 0L;
    private static long uboxCreateEnd = 0L;

    private static long changeThreadStart = 0L;
    private static long changeThreadEnd = 0L;

    private static long parseStart = 0L;
    private static long parseEnd = 0L;

    private static long styleStart = 0L;
    private static long styleEnd = 0L;

    private static long cardShowTime;
    private static boolean firstClickReported = false;
    private static boolean isCallback = false;
    private static long cmsRequestStart = 0L;

    public static void markBuwangTime() {
        // Stores a duration rather than a stamp: now minus the license-accept time.
        buwangTime = SystemClock.elapsedRealtime() - RuntimeSettings.getsLicenseAcceptTimeMillis();
    }

    public static void markUboxCreateStart() {
        uboxCreateStart = SystemClock.elapsedRealtime();
    }

    public static void markUboxCreateEnd() {
        uboxCreateEnd = SystemClock.elapsedRealtime();
    }

    public static void markCmsLoadEnd() {
        cmsLoadEnd = SystemClock.elapsedRealtime();
    }

    public static void markChangeThreadStart() {
        changeThreadStart = SystemClock.elapsedRealtime();
    }

    public static void markChangeThreadEnd() {
        changeThreadEnd = SystemClock.elapsedRealtime();
    }

    public static void markParseStart() {
        parseStart = SystemClock.elapsedRealtime();
    }

    public static void markParseEnd() {
        parseEnd = SystemClock.elapsedRealtime();
    }

    public static void markStyleStart() {
        styleStart = SystemClock.elapsedRealtime();
    }

    public static void markStyleEnd() {
        styleEnd = SystemClock.elapsedRealtime();
    }

    public static void markCmsRequestStart() {
        cmsRequestStart = SystemClock.elapsedRealtime();
    }


    /**
     * When no request start was marked (still 0), or when isCall is false, the request start is
     * replaced by the application startup timestamp. cmstime and cost_time are then measured from
     * there.
     */
    public static void setCallbackState(boolean isCall) {
        isCallback = isCall;
        if (cmsRequestStart == 0 || !isCall) {
            cmsRequestStart = RuntimeSettings.sApplicationRealStartupTimestamp;
        }
    }

    /**
     * Starts a new show. It clears the once-only first-click flag so that the next click after
     * this show is reported again.
     */
    public static void markCardShowStart() {
        cardShowTime = SystemClock.elapsedRealtime();
        firstClickReported = false;
    }

    /**
     * Both arguments are non-null here because every caller returns early when either is null.
     */
    private static HashMap<String, String> buildCommonParams(@NonNull AudioBinderInterface taskInfo,@NonNull IntegrateCardCommonCmsData cmsData){
        HashMap<String,String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskInfo.getTaskId()));
        // Day count is inclusive: active day 5 with a start day of 3 gives 5 - 3 + 1 = 3.
        int disDays = taskInfo.getActiveDay() - cmsData.startActiveDay + 1;
        params.put("disday", String.valueOf(disDays));
        String taskName = cmsData.taskName;
        params.put("task_name", taskName == null ? "" : taskName);
        // The listener's task info is fetched again; distimes is added only when it is non-null.
        if (BackupSubCardListener.getInstance().getTaskInfo() != null) {
            params.put("distimes", String.valueOf(BackupSubCardListener.getInstance().getTaskInfo().getShowTimes()));
        }
        params.put("start_type", taskInfo.isGroupStart() ? "group" : "other");
        String cardType = cmsData.cardType;
        params.put("card_type", cardType == null ? "" : cardType);
        // Reads a stored int with default 0; a value of 0 or 1 yields "1" and anything larger
        // yields "0".
        params.put("is_firstopen", KeyValueStore.getInt(AppContextHolder.getContext(), "839741E580CC4DA1", "75611A1B2C03C23D586D2F1CD9087A81",0) <= 1 ? "1" : "0");
        params.put("disappear_by_click", !TextUtils.equals(cmsData.disappearByClick, "true") ? "0" : "1");
        return params;
    }

    public static void reportItemClick(String itemName, int index, boolean fromItem) {
         AudioBinderInterface taskInfo = BackupSubCardListener.getInstance().getTaskInfo();
        IntegrateCardCommonCmsData cmsData = CmsDataProvider.getCurrentData();
        // No click stat and no source report are sent without both task info and current CMS data.
        if (taskInfo == null || cmsData == null) {
            return;
        }
        HashMap<String,String> params = buildCommonParams(taskInfo,cmsData);
        params.put("click_position", fromItem ? "item" : "more");
        params.put("guideitem_name", itemName == null ? "" : itemName);
        // Positions are reported 1-based: index 0 becomes "1".
        params.put("guideitem_position", String.valueOf(index + 1));
        StatAgent.onClick(HomepageStatDef.INTEGRATE_CARD_CLICK, params);
        IntegrateCardConfig.DataSourceType dataSourceType;
        // A group start with the source available wins. Otherwise the listener decides between CMS
        // and cache, and that choice goes to CardClickReporter with the CMS data.
        if (taskInfo.isGroupStart() && AppStatusHelper.isBuWangAvailable()) {
            dataSourceType = IntegrateCardConfig.DataSourceType.BU_WANG;
        } else {
            if (BackupSubCardListener.getInstance().isFromCms()) {
                dataSourceType = IntegrateCardConfig.DataSourceType.CMS;
            } else {
                dataSourceType = IntegrateCardConfig.DataSourceType.CACHE;
            }
        }
        cardreport.CardClickReporter.onItemClick(cmsData,dataSourceType);

    }

    public static void reportCardClose() {
        AudioBinderInterface taskInfo = BackupSubCardListener.getInstance().getTaskInfo();
        IntegrateCardCommonCmsData cmsData = CmsDataProvider.getCurrentData();
        // Same guard as the click report; the close event carries only the common params.
        if (taskInfo == null || cmsData == null) {
            return;
        }
        HashMap<String,String> params = buildCommonParams(taskInfo,cmsData);
        StatAgent.onClick(HomepageStatDef.INTEGRATE_CARD_CLOSE, params);
    }

    public static void reportCardDisplay() {
        AudioBinderInterface taskInfo = BackupSubCardListener.getInstance().getTaskInfo();
        IntegrateCardCommonCmsData cmsData = CmsDataProvider.getCurrentData();
        // Sends an exposure event, not a click, with the common params.
        if (taskInfo == null || cmsData == null) {
            return;
        }
        HashMap<String,String> params = buildCommonParams(taskInfo,cmsData);
        StatAgent.onExposure(HomepageStatDef.INTEGRATE_CARD_EXPOSURE, params);
    }

    public static void reportFirstClick() {
        // Guarantees one report per show until markCardShowStart clears the flag.
        if (firstClickReported) {
            return;
        }
        firstClickReported = true;
        // Time from show to first click; if markCardShowStart never ran, cardShowTime is 0 and
        // this equals the elapsed time since boot.
        long timeSpace = SystemClock.elapsedRealtime() - cardShowTime;
        HashMap<String, String> statMap = new HashMap<>();
        // "0" when the asset batch runnable is enabled, "1" otherwise; the same encoding is used
        // in reportCardTrace.
        statMap.put("type", assetbatch.AssetBatchRunnable.getInstance().isEnabled()? "0":"1");
        statMap.put("init_start", AppStatusHelper.isInitStart()?"1":"0");
        statMap.put("time_space", String.valueOf(timeSpace));
        statMap.put("ev_ct", "experienceone");
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "integrate_card_fisst_click", StrUtil.concat3("0","0","0")), statMap);
    }

    public static void reportDynamicDownload(String fileUrl,boolean success,String result,long costTime ) {
        // A null result sends nothing; a null fileUrl is still put into the map.
        if (result == null) {
            return;
        }
        HashMap<String, String> statMap = new HashMap<>();
       statMap.put("ev_ct", "experienceone");
       statMap.put("file_url",fileUrl);
       statMap.put("success",success?"1":"0");
       statMap.put("result",result);
       statMap.put("cost_time",String.valueOf(costTime));
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "integrate_dynamic_download_result", StrUtil.concat3("0","0","0")), statMap);
    }


    /**
     * 数据获取，到解析，创建ubox，样式获取等,总耗时
     */
    public static void reportCardTrace(boolean isBuWang) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type",  assetbatch.AssetBatchRunnable.getInstance().isEnabled()? "0":"1");
        statMap.put("init_start", AppStatusHelper.isInitStart()?"1":"0");
        statMap.put("source",isBuWang?"buwang":"cms");
        statMap.put("isCallback",isCallback?"1":"0");
        // Total time for the source is measured from the license-accept time, or from
        // cmsRequestStart for CMS. That start can be the startup timestamp set in
        // setCallbackState.
        long startTime = isBuWang?RuntimeSettings.getsLicenseAcceptTimeMillis():cmsRequestStart;
        statMap.put("cost_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        // Each duration is the end minus the start of its pair. A pair that was never marked
        // leaves 0 in its fields, and the value then depends on which side was stamped.
        statMap.put("cmstime", String.valueOf(cmsLoadEnd - cmsRequestStart));
        statMap.put("buwangtime", buwangTime + "");
        statMap.put("parse_time", String.valueOf(parseEnd - parseStart));
        statMap.put("get_style_time", String.valueOf(styleEnd - styleStart));
        // Measured from parse start to now, not to a marked end.
        statMap.put("parse_to_show_time", String.valueOf(SystemClock.elapsedRealtime() - parseStart));
        statMap.put("create_ubox_time", (uboxCreateEnd - uboxCreateStart) + "");

        statMap.put("change_thread_time", (changeThreadEnd - changeThreadStart) + "");
        statMap.put("ev_ct", "experienceone");
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "integrate_card_trace", StrUtil.concat3("0","0","0")), statMap);
        // Also writes the whole map to the error handler log.
        ErrorHandler.log("statIntegrateCardChain："+statMap);
    }

    public static void reportParseResult(boolean isBuWang, String result) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "channel_business");
        statMap.put("result", result);
        statMap.put("source", isBuWang ? "buwang" : "cms");
        String value = ActivationManager.getInstance().getStepMessage();
        // step_msg is included only when the activation step message is non-empty.
        if (util.StringUtils2.isNotEmpty(value)) {
            statMap.put("step_msg", value);
        }
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "parse_integrate_card_data_result", StrUtil.concat3("0", "0", "0")), statMap);
    }



    public static void reportShowResult(boolean isBuWang, ShowResultType showResultType,IntegrateCardCommonCmsData cmsData) {
        // A null type sends nothing, while a null cmsData only omits the card fields.
        if (showResultType == null) {
            return;
        }
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "channel_business");
        statMap.put("result", showResultType.getDesc());
        statMap.put("source", isBuWang ? "buwang" : "cms");
        String value = ActivationManager.getInstance().getStepMessage();
        if (util.StringUtils2.isNotEmpty(value)) {
            statMap.put("step_msg", value);
        }
        // Null card id or type becomes an empty string; task_id is always written from the CMS
        // data.
        if(cmsData != null){
            String cardId = cmsData.cardId;
            statMap.put("card_id", cardId == null ? "" : cardId);
            String cardType = cmsData.cardType;
            statMap.put("card_type", cardType == null ? "" : cardType);
            statMap.put("task_id", String.valueOf(cmsData.taskId));
        }
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "parse_integrate_card_show_result", StrUtil.concat3("0", "0", "0")), statMap);
    }

    public static void reportFeedbackResult(boolean success,int code,String consumeType) {
        // A null consume type sends nothing.
        if (consumeType == null) {
            return;
        }
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "experienceone");
        statMap.put("consume_type",consumeType);
        statMap.put("success",success?"1":"0");
        statMap.put("code",String.valueOf(code));
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "integrate_feedback_result", StrUtil.concat3("0", "0", "0")), statMap);
    }
}
