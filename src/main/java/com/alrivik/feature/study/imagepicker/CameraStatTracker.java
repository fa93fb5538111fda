/*
 * Builds and sends analytics events for the camera image picker through StatAgent and PageTracker.
 * Every method except trackExit first asks InstrumentAPI whether the $surgeonFlag hook supports
 * that method's string id; if it does, the arguments go to the hook and the method returns without
 * building an event. Otherwise the method fills a String-to-String parameter map and posts a
 * StatEvent on page "page_visual_camera" with arg "visual". Its spm is made from "visual",
 * "camera", an area name and an action. Expose methods use StatAgent.exposeEvent and click methods
 * use StatAgent.commitEvent, and the two load-error and generic reports go to PageTracker instead.
 */
package com.alrivik.feature.study.imagepicker;

import android.os.Build;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.member.MemberManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class CameraStatTracker {
    // Instrumentation hook; when supported, calls are dispatched to it instead
    private static transient ISurgeon $surgeonFlag;

    /**
     * Sends the page-show exposure with the option-dependent parameters from buildCommonParams;
     * options must be non-null, because buildCommonParams reads it without a check.
     */
    public static void trackPictureClassifyPageShow(PickerOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        // Each method has its own id ("1" here, "2" and "3" below), so the hook can tell which
        // event was meant; reusing an id would route two methods to one handler.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{options});
            return;
        }
        // buildCommonParams already returns a fresh map, so this copy only yields a second mutable
        // map with the same entries.
        HashMap<String, String> baseParams = new HashMap<>(buildCommonParams(options));
        StatAgent.exposeEvent(StatEvent.ofWithArg("page_visual_camera",
                "picture_classify_page_show", StrUtil.buildSpm("visual", "camera", "picture_classify_page", "show"), "visual"
        ), baseParams);
    }

    public static void trackPictureClassifyClick(PickerOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{options});
            return;
        }
        // Same parameters as the page-show event, but sent as a committed click rather than an
        // exposure.
        HashMap<String, String> baseParams = new HashMap<>(buildCommonParams(options));
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "picture_classify_click", StrUtil.buildSpm("visual", "camera", "picture_classify", "click"), "visual"
        ), baseParams);
    }

    public static void trackClassifyFolderClick(PickerOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{options});
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>(buildCommonParams(options));
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "picture_classify_folder", StrUtil.buildSpm("visual", "camera", "picture_classify_folder", "click"), "visual"
        ), baseParams);
    }

    /**
     * Shared by the three classify-page events. Example: allowPreview true and no sub-tab gives
     * six entries: entry, picture_classify_page=album, qc_mode=normal, qc_type=native,
     * camera_member ("true" or "false") and ev_ct=visual.
     */
    private static HashMap<String, String> buildCommonParams(PickerOptions options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            // When the hook handles id "4", its return value is cast to HashMap and used in place
            // of the map built below.
            return (HashMap) surgeon.surgeon$dispatch("4", new Object[]{options});
        }
        HashMap<String, String> stat = new HashMap<>();
        CameraSubTabID subTabID = options.getSubTabId();
        // A null sub-tab leaves out both sub_tab and tab_type, rather than storing null values.
        if (subTabID != null) {
            stat.put("sub_tab", subTabID.getSubTab());
            stat.put("tab_type", subTabID.getTab());
        }
        stat.put("entry", options.getStyle());
        // The picker's preview flag chooses the reported page: "album" when previews are allowed
        // and "camera" otherwise.
        stat.put("picture_classify_page", options.isAllowPreview() ? "album" : "camera");
        stat.put("qc_mode", "normal");
        stat.put("qc_type", "native");
        // String.valueOf on the boolean gives the text "true" or "false", read from the
        // MemberManager singleton at the moment the event is built.
        stat.put("camera_member", String.valueOf(MemberManager.getInstance().isMember()));
        stat.put("ev_ct", "visual");
        return stat;
    }

    /**
     * This method and the sort, import and add events below carry only ev_ct=visual and take no
     * picker options; each differs only in its hook id, area name and expose or commit call.
     */
    public static void trackPreviewSortClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "preview_sort_click", StrUtil.buildSpm("visual", "camera", "preview_sort", "click"), "visual"
        ), baseParams);
    }

    public static void trackPreviewSortExpose() {
        ISurgeon surgeon = $surgeonFlag;
        // Expose and click events for the same area have separate hook ids ("12" here, "6" for the
        // click).
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.exposeEvent(StatEvent.ofWithArg("page_visual_camera",
                "preview_sort_expose", StrUtil.buildSpm("visual", "camera", "preview_sort", "expose"), "visual"
        ), baseParams);
    }

    public static void trackAlbumSortClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "album_sort_click", StrUtil.buildSpm("visual", "camera", "album_sort", "click"), "visual"
        ), baseParams);
    }

    public static void trackAlbumSortExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.exposeEvent(StatEvent.ofWithArg("page_visual_camera",
                "album_sort_expose", StrUtil.buildSpm("visual", "camera", "album_sort", "expose"), "visual"
        ), baseParams);
    }

    public static void trackReverseSortClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "reverse_sort_click", StrUtil.buildSpm("visual", "camera", "reverse_sort", "click"), "visual"
        ), baseParams);
    }

    public static void trackReverseSortExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.exposeEvent(StatEvent.ofWithArg("page_visual_camera",
                "reverse_sort_expose", StrUtil.buildSpm("visual", "camera", "reverse_sort", "expose"), "visual"
        ), baseParams);
    }

    public static void trackPreviewImportClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "preview_import_click", StrUtil.buildSpm("visual", "camera", "preview_import", "click"), "visual"
        ), baseParams);
    }

    public static void trackAlbumImportClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "album_import_click", StrUtil.buildSpm("visual", "camera", "album_import", "click"), "visual"
        ), baseParams);
    }

    public static void trackPreviewSortImportClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "preview_sort_import_click", StrUtil.buildSpm("visual", "camera", "preview_sort_import", "click"), "visual"
        ), baseParams);
    }

    public static void trackPreviewSortImportExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.exposeEvent(StatEvent.ofWithArg("page_visual_camera",
                "preview_sort_import_expose", StrUtil.buildSpm("visual", "camera", "preview_sort_import", "expose"), "visual"
        ), baseParams);
    }

    public static void trackAddExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.exposeEvent(StatEvent.ofWithArg("page_visual_camera",
                "add_expose", StrUtil.buildSpm("visual", "camera", "add", "expose"), "visual"
        ), baseParams);
    }

    public static void trackAddClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[0]);
            return;
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "add_click", StrUtil.buildSpm("visual", "camera", "add", "click"), "visual"
        ), baseParams);
    }

    /** The picker is left with its pick (the next button). */
    public static void trackExit() {
        // This method has no hook check, so every call goes straight to StatAgent.commitEvent.
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("ev_ct", "visual");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera",
                "exit_click", StrUtil.buildSpm("visual", "camera", "exit", "click"), "visual"
        ), baseParams);
    }

    /**
     * Reports a failure while loading the picker's images, together with device facts, through
     * PageTracker under the name "camera_image_picker_load_error".
     */
    public static void reportLoadError(String errInfo, boolean permissionGranted, int cursorSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // The boolean and int are boxed into the argument array so the hook receives all three
            // values.
            surgeon.surgeon$dispatch("5", new Object[]{errInfo, permissionGranted, cursorSize});
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        // errInfo goes in unchanged; HashMap accepts a null value, so a null message is passed on
        // as null.
        params.put("error_info", errInfo);
        // Permission is sent as "1" or "0", not as "true" or "false" like camera_member.
        params.put("has_permission", permissionGranted ? "1" : "0");
        params.put("device_model", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("cursor_size", String.valueOf(cursorSize));
        // Build.VERSION.SDK_INT is the Android API level of the device, sent as text.
        params.put("s_version", String.valueOf(Build.VERSION.SDK_INT));
        // The page argument and the fourth argument are null; 19999 is the same event code that
        // reportEvent uses.
        PageTracker.sendEvent(null, 19999, "camera_image_picker_load_error",
                null, params);
    }

    /**
     * Sends a caller-named event with the caller's map as is; unlike the other methods, it adds no
     * ev_ct entry.
     */
    public static void reportEvent(String type, Map<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{type, params});
            return;
        }
        PageTracker.sendEvent(null, 19999, type, null, params);
    }
}
