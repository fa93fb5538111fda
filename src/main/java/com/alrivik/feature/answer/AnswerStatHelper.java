/*
 * Builds and sends analytics events for the screenshot-search camera flow and its result-page
 * switch dialog. The two static fields, set through setEntry and setFunctionEntry, go into every
 * payload through buildCommonParams. Set them before reporting, or the map carries a null entry
 * and a function_entry of "-1". Each report method starts from a fresh common map, adds its own
 * keys, and passes the map to StatAgent as a click, exposure or custom event. The event itself
 * comes from buildCameraEvent, buildResultEvent or StatEvent.ofBasic directly.
 */
package com.alrivik.feature.answer;

import appconfig.FeatureConfig;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class AnswerStatHelper {

    /**
     * Sent as "entry" in every event; stays null until setEntry is called.
     */
    private static String entry;
    /**
     * -1 means no function entry has been set; it is then sent as the string "-1".
     */
    private static int functionEntry = -1;

    public static void setEntry(String entry) {
        AnswerStatHelper.entry = entry;
    }

    public static void setFunctionEntry(int functionEntry) {
        AnswerStatHelper.functionEntry = functionEntry;
    }

    /**
     * Returns a new HashMap on each call, so callers can add keys without touching other events.
     * The answer_flow_window_clean_mode switch is read from FeatureConfig on every call and
     * defaults to off. is_clean is "1" only when that switch is on, so a config change shows up in
     * the next event.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> properties = new HashMap<>();
        properties.put("entry", entry);
        properties.put("tab_type", CameraSubTabID.STUDY_TOPIC.getTab());
        properties.put("sub_tab", CameraSubTabID.STUDY_TOPIC_FLOW.getUniqueTabId());
        properties.put("ev_ct", "visual");
        properties.put("function_entry", String.valueOf(functionEntry));
        boolean enableClean = FeatureConfig.getInstance().getBoolean("answer_flow_window_clean_mode", false);
        properties.put("is_clean", enableClean ? "1" : "0");
        return properties;
    }

    public static void reportScreenshotSuccess(Map<String, String> properties){
        Map<String, String> commonParams = AnswerStatHelper.buildCommonParams();
        // Caller keys are merged after the common ones, so a caller key such as entry overrides
        // the shared value. A null or empty map adds nothing.
        if (properties != null && !properties.isEmpty()) {
            commonParams.putAll(properties);
        }
        // Unlike the other reports, this one goes through statCustom with a fixed event id instead
        // of statClick or statExposure.
        StatEvent event = StatEvent.ofBasic("page_visual_camera", "screenshot_success", StrUtil.concat4("visual", "camera", "screenshotsearch", "floatingbutton"));
        StatAgent.statCustom(19999, event, commonParams);
    }

    public static void reportBtnClick(String clickType) {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        // The click type is sent unchanged under click_type, added after the common keys.
        properties.put("click_type", clickType);
        StatAgent.statClick(buildCameraEvent("screenshotsearch", "use", "screenshotsearch_btnclick"), properties);

    }

    /**
     * 点击小功能开关
     *
     * @param switchType 开关类型
     * @param switchPos  开关位置
     */
    public static void reportSwitchChange(String switchType, String switchPos) {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        properties.put("switch_type", switchType);
        properties.put("switch_pos", switchPos);
        // Both switch fields are added after the common map is built, so they cannot be overridden
        // by it.
        StatAgent.statClick(buildCameraEvent("screenshotsearch", "switch", "screenshotsearch_switchclick"), properties);
    }

    public static void reportBtnShow() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        StatAgent.statExposure(buildCameraEvent("screenshotsearch", "use", "screenshotsearch_btnshow"), properties);
    }

    public static void reportPicEditShow() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        StatAgent.statExposure(buildCameraEvent("screenshotsearch", "use", "screenshotsearch_picedit_show"), properties);
    }

    public static void reportSwitchShow() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        // Result-page events use buildResultEvent, so they carry page_visual_result where the
        // camera-page events carry page_visual_camera.
        StatAgent.statExposure(buildResultEvent("screenshot", "screenshot", "screenshot_switch_show"), properties);
    }

    public static void reportSwitchClick() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        StatAgent.statClick(buildResultEvent("screenshot", "screenshot", "screenshot_switch_click"), properties);
    }

    public static void reportConfirmCancel() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        StatAgent.statClick(buildResultEvent("screenshot", "screenshot", "screenshot_switch_confirmtanchuang_cancel"), properties);
    }

    public static void reportConfirmShow() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        StatAgent.statExposure(buildResultEvent("screenshot", "screenshot", "screenshot_switch_confirmtanchuang_show"), properties);
    }

    public static void reportConfirmOff() {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        StatAgent.statClick(buildResultEvent("screenshot", "screenshot", "screenshot_switch_confirmtanchuang_off"), properties);
    }

    /**
     * 点击去编辑
     */
    public static void reportPicEditClick(String inPos) {
        Map<String, String> properties = AnswerStatHelper.buildCommonParams();
        // The inPos argument is reported under the key operate_type.
        properties.put("operate_type", inPos);
        StatAgent.statClick(buildCameraEvent("screenshotsearch", "use", "screenshotsearch_picedit_click"), properties);
    }

    public static String getEntry() {
        return entry;
    }

    /**
     * 埋点实体创建
     */
    private static StatEvent buildResultEvent(String element, String content, String arg1) {
        // arg1 becomes the event name, and the third argument joins visual, result, element and
        // content through StrUtil.concat4. For example, element and content "screenshot" give the
        // parts visual, result, screenshot, screenshot.
        return StatEvent.ofBasic("page_visual_result", arg1, StrUtil.concat4("visual", "result", element, content));
    }

    /**
     * 埋点实体创建
     */
    private static StatEvent buildCameraEvent(String element, String content, String arg1) {
        // Same shape as buildResultEvent, but on page_visual_camera with "camera" as the second
        // part. For example, element "screenshotsearch" and content "use" give visual, camera,
        // screenshotsearch, use.
        return StatEvent.ofBasic("page_visual_camera", arg1, StrUtil.concat4("visual", "camera", element, content));
    }
}
