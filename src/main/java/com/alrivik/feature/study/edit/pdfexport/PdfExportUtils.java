/*
 * Builds the parameter maps for the preview page's stat events and sends them as click or display
 * reports. Every report starts from buildStatParams, which takes the export's own fields from
 * getStatParams and then adds the member map from getDefaultConfig. Setting reports add the PDF
 * setting fields, and compress reports add the action and the chosen status. event() derives both
 * the event name and the spm from one short name and an action. Each call builds a fresh map, so
 * callers can add keys without touching shared state.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stat params and events of the PDF export preview page ("page_visual_scanpdf"). The tree gives no
 * event names for these reports, so each event is named after its method (statEditClick ->
 * "edit_click", spm visual.scanpdf.edit.click), as the page's other reports are.
 */
public final class PdfExportUtils {
    /**
     * Every event built by event() is reported under this page name.
     */
    private static final String PAGE_NAME = "page_visual_scanpdf";

    private PdfExportUtils() {
    }

    /** The export's own params in a new, mutable map. */
    public static Map<String, String> getStatParams(PdfExportParams params) {
        HashMap<String, String> map = new HashMap<>();
        // With null params the map stays empty and buildStatParams adds nothing, so the event
        // still goes out, just with no parameters.
        if (params == null) {
            return map;
        }
        map.put("page_id", String.valueOf(params.getPageId()));
        // image_number is the count of image paths, e.g. 3 for a three-page export, so
        // getImagePaths has to return a list here.
        map.put("image_number", String.valueOf(params.getImagePaths().size()));
        // String.valueOf turns a null object into the text "null" instead of failing, and the same
        // holds for the other fields here.
        map.put("source_type", String.valueOf(params.getSourceType()));
        map.put("long_image", String.valueOf(params.isLongImage()));
        map.put("watermark", String.valueOf(params.isShowWatermark()));
        map.put("quality", String.valueOf(params.getQuality()));
        map.put("compress_status", String.valueOf(params.getCompressStatus()));
        return map;
    }

    /** The export's params with the member params of the user. */
    public static Map<String, String> buildStatParams(PdfExportParams params) {
        Map<String, String> map = getStatParams(params);
        if (params != null) {
            Map<String, String> member = params.getDefaultConfig();
            if (member != null) {
                // Added after the export's own fields, so a member entry with the same key
                // replaces the export's value.
                map.putAll(member);
            }
        }
        return map;
    }

    private static StatEvent event(String name, String action) {
        // Name and action are joined with "_" for the event name; the same two parts, after
        // "visual" and "scanpdf", go to concat4 to build the spm.
        return StatEvent.ofBasic(PAGE_NAME, name + "_" + action, StrUtil.concat4("visual", "scanpdf", name, action));
    }

    private static void click(String name, Map<String, String> args) {
        StatAgent.reportClick(event(name, "click"), args);
    }

    private static void show(String name, Map<String, String> args) {
        StatAgent.reportDisplay(event(name, "show"), args);
    }

    /**
     * The base params plus the chosen PDF settings; with a null config only the base params are
     * sent.
     */
    private static Map<String, String> settingParams(PdfExportParams params, PDFSettingConfig config) {
        Map<String, String> map = buildStatParams(params);
        if (config != null) {
            map.put("direction", String.valueOf(config.direction));
            map.put("page_num_style", String.valueOf(config.pageNumStyle));
            map.put("compress", String.valueOf(config.compress));
            // page_size is empty text when no page size config is chosen.
            map.put("page_size", config.pageSizeConfig != null ? String.valueOf(config.pageSizeConfig.name) : "");
            // Only whether a password is set is reported (true for a non-empty one), never the
            // password itself.
            map.put("password", String.valueOf(config.password != null && !config.password.isEmpty()));
        }
        return map;
    }

    public static void statSvipPayShow(PdfExportParams params) {
        show("svip_pay", buildStatParams(params));
    }

    public static void statUpgradeClick(PdfExportParams params) {
        click("upgrade", buildStatParams(params));
    }

    /**
     * This event and share_export are the only ones here that carry the setting fields.
     */
    public static void statExportSetting(PdfExportParams params, PDFSettingConfig config, PdfExportViewModel viewModel) {
        click("export_setting", settingParams(params, config));
    }

    public static void statExportClick(PdfExportParams params) {
        click("export", buildStatParams(params));
    }

    public static void statShareExport(PdfExportParams params, PDFSettingConfig config, PdfExportViewModel viewModel) {
        click("share_export", settingParams(params, config));
    }

    public static void statGuideDialogShow(PdfExportParams params) {
        show("guide_dialog", buildStatParams(params));
    }

    public static void statWaterGuideShow(PdfExportParams params) {
        show("water_guide", buildStatParams(params));
    }

    public static void statEditClick(PdfExportParams params) {
        click("edit", buildStatParams(params));
    }

    public static void statEditExpose(PdfExportParams params) {
        show("edit", buildStatParams(params));
    }

    public static void statSignClick(PdfExportParams params) {
        click("sign", buildStatParams(params));
    }

    public static void statSettingClick(PdfExportParams params) {
        click("setting", buildStatParams(params));
    }

    public static void statOnlineShareClick(PdfExportParams params) {
        click("online_share", buildStatParams(params));
    }

    public static void statCompressDialogShow(PdfExportParams params) {
        show("compress_dialog", buildStatParams(params));
    }

    /** A compress choice was cancelled or completed; status is the chosen one (null on cancel). */
    public static void reportCompressAction(String action, CompressStatus status, PdfExportParams params) {
        Map<String, String> map = buildStatParams(params);
        map.put("action", action);
        // On cancel the status is null, so select_status is the text "null".
        map.put("select_status", String.valueOf(status));
        click("compress_action", map);
    }

    /**
     * Sends the same keys as reportCompressAction; only the event name differs.
     */
    public static void statCompressResult(String action, CompressStatus status, PdfExportParams params) {
        Map<String, String> map = buildStatParams(params);
        map.put("action", action);
        map.put("select_status", String.valueOf(status));
        click("compress_result", map);
    }
}
