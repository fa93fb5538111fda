/*
 * Builds and sends statistics events for the visual album page. The entry, tab type and sub tab
 * are kept in static fields shared by every report, so callers set them before reporting. Each
 * report then attaches a freshly built parameter map. Events come from buildEvent with a fixed
 * page name and an identifier joined from visual, album, the function and the status.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.startup.task.CameraPreloadTask;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.viewmodel.AdConfig;

public class PhotoPreStat {

    /**
     * Null until setEntry is called, and a null value is still put into the parameters.
     */
    private static String entry;
    private static String tabType;
    private static String subTab;

    /**
     * Built during class initialisation; buildEvent reads no fields, so it can run here.
     */
    public static final StatEvent PDF_CAP_CLICK = buildEvent("album_tool_pdfcap_click", "pdfcap", "click");
    public static final StatEvent WECHAT_CAP_CLICK = buildEvent("album_tool_wechatcap_click", "wechatcap", "click");

    /**
     * Returns a new HashMap on each call, so a report may add its own keys without affecting other
     * events.
     */
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("tab_type", tabType);
        params.put("sub_tab", subTab);
        String functionName;
        // A null sub tab gives an empty function name; known sub tabs map to other names, so
        // erase_passerby gives passerby, and any other value passes through unchanged.
        if (subTab == null) {
            functionName = "";
        } else {
            switch (subTab) {
                case "super_resolution":
                    functionName = "photo_hd";
                    break;
                case "erase_passerby":
                    functionName = "passerby";
                    break;
                case "general_remove":
                    functionName = "eraserall";
                    break;
                case "filter_watermark":
                    functionName = "watermark";
                    break;
                default:
                    functionName = subTab;
                    break;
            }
        }
        params.put("function_name", functionName);
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        // Read on each call, so the value of CameraPreloadTask.sMiCameraState at report time is
        // sent.
        params.put("mi_state", CameraPreloadTask.sMiCameraState);
        return params;
    }

    public static String getEntry() {
        return entry;
    }

    private static StatEvent buildEvent(String action, String function, String status) {
        return StatEvent.ofBasic("page_visual_album", action, StrUtil.concat4("visual", "album", function, status));
    }

    public static void setEntry(String entry) {
        PhotoPreStat.entry = entry;
    }

    public static void setSubTab(String subTab) {
        PhotoPreStat.subTab = subTab;
    }

    public static void setTabType(String tabType) {
        PhotoPreStat.tabType = tabType;
    }

    public static void reportTabShow() {
        StatEvent statEvent = buildEvent("tab_show", "tab", "show");
        StatAgent.trackExposure(statEvent, buildParams());
    }

    public static void reportRetractClick() {
        StatEvent statEvent = buildEvent("retract_click", "retract", "click");
        StatAgent.trackClick(statEvent, buildParams());
    }

    /**
     * The size is reduced to a flag: 9 gives "0", and 10 or more gives "1".
     */
    public static void reportImageCapture(int size) {
        StatEvent statEvent = buildEvent("image_cap", "image_complete", "click");
        Map<String, String> params = buildParams();
        params.put("size_large_ten", size >= 10 ? "1" : "0");
        params.put("query_from", "picture_tools");
        // Reflects AdConfig.adSpaceEnabled at the time of the report.
        params.put("ad_space", AdConfig.adSpaceEnabled ? "1" : "0");
        StatAgent.trackClick(statEvent, params);
    }

    public static void reportPictureClick() {
        StatEvent statEvent = buildEvent("picture_click", "picture", "click");
        StatAgent.trackClick(statEvent, buildParams());
    }

    public static void reportSpreadClick() {
        StatEvent statEvent = buildEvent("spread_click", "spread", "click");
        StatAgent.trackClick(statEvent, buildParams());
    }

    public static void reportCameraClick() {
        StatEvent statEvent = buildEvent("camera_click", "camera", "click");
        StatAgent.trackClick(statEvent, buildParams());
    }

    public static void reportDemoButtonClick() {
        StatEvent statEvent = buildEvent("demo_button_click", "demo_button", "click");
        StatAgent.trackClick(statEvent, buildParams());
    }

}
