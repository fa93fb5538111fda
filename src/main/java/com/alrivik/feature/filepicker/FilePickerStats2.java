package com.alrivik.feature.filepicker;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the study image picker (the album page "page_visual_album", like PhotoPreStat): the
 * picker and its WeChat/PDF import entries shown and clicked, the pick result, sorting, the
 * bottom and title bar buttons and item selection. Entry, scene/style and sub tab go along as
 * parameters. The photo preview page's own stats are {@link FilePickerStats}.
 */
public final class FilePickerStats2 {
    private static final String PAGE = "page_visual_album";

    private FilePickerStats2() {
    }

    /** entry, scene and the sub tab's unique id ("" for null), with ev_ct visual. */
    public static Map<String, String> buildStatParams(String entry, String scene, CameraSubTabID subTab) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("entry", entry == null ? "" : entry);
        params.put("scene", scene == null ? "" : scene);
        params.put("sub_tab", subTab == null ? "" : subTab.getUniqueTabId());
        return params;
    }

    public static void statPickerShow(String entry, String style, CameraSubTabID subTab) {
        exposure("picker", "show", buildStatParams(entry, style, subTab));
    }

    public static void statWxImportShow(String entry, String style, CameraSubTabID subTab) {
        exposure("wx_import", "show", buildStatParams(entry, style, subTab));
    }

    public static void statPdfImportShow(String entry, String style, CameraSubTabID subTab) {
        exposure("pdf_import", "show", buildStatParams(entry, style, subTab));
    }

    public static void statWxImportClick(String entry, String scene, CameraSubTabID subTab) {
        click("wx_import", "click", buildStatParams(entry, scene, subTab));
    }

    /** The WeChat import page was entered (no login needed). */
    public static void statWxImportEntry(String entry, String scene, CameraSubTabID subTab) {
        click("wx_import", "enter", buildStatParams(entry, scene, subTab));
    }

    /** The file import page was entered. */
    public static void statFileImportEntry(String entry, String scene, CameraSubTabID subTab) {
        click("file_import", "enter", buildStatParams(entry, scene, subTab));
    }

    /** Files came back from an import of the given type ("photo" …), count of them. */
    public static void statPickResult(String entry, String scene, CameraSubTabID subTab, String type, int count) {
        Map<String, String> params = buildStatParams(entry, scene, subTab);
        params.put("file_type", type);
        params.put("count", String.valueOf(count));
        click("pick", "result", params);
    }

    public static void statSortClick(String style, String mode, CameraSubTabID subTab) {
        Map<String, String> params = buildStatParams(null, style, subTab);
        params.put("mode", mode == null ? "" : mode);
        click("sort", "click", params);
    }

    /** The picker was closed from its close button. */
    public static void reportSource(String fileType) {
        click("close", "click", typeParams(fileType));
    }

    /** The bottom bar's next button; cloud: whether the files come from the cloud drive. */
    public static void trackNextClick(String fileType, boolean cloud) {
        Map<String, String> params = typeParams(fileType);
        params.put("is_cloud", cloud ? "1" : "0");
        click("next", "click", params);
    }

    public static void trackBackClick(String fileType) {
        click("back", "click", typeParams(fileType));
    }

    /** The picked files were imported; cloud as in trackNextClick. */
    public static void statImport(String fileType, boolean cloud) {
        Map<String, String> params = typeParams(fileType);
        params.put("is_cloud", cloud ? "1" : "0");
        click("import", "click", params);
    }

    /** An item's selection was toggled. */
    public static void onFileSelectToggled(String fileType) {
        click("item", "select", typeParams(fileType));
    }

    private static Map<String, String> typeParams(String fileType) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("file_type", fileType == null ? "" : fileType);
        return params;
    }

    private static StatEvent event(String function, String status) {
        return StatEvent.ofBasic(PAGE, "album_" + function + "_" + status,
                StrUtil.concat4("visual", "album", function, status));
    }

    private static void click(String function, String status, Map<String, String> params) {
        StatAgent.reportClick(event(function, status), params);
    }

    private static void exposure(String function, String status, Map<String, String> params) {
        StatAgent.exposure(event(function, status), params);
    }
}
