/*
 * Builds and sends the stat events of the PDF tools. Each public method picks a page pair, a
 * control name and an action, and builds its parameter map with one of previewArgs, pickArgs,
 * exportArgs or a map of its own. Every event then goes through send. send turns control and
 * action into the event id and the spm parts, adds ev_ct, and reports the event either as an
 * exposure or as a click. The class keeps no state, so the methods can be called in any order.
 */
package com.alrivik.feature.study.share;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the PDF tools: the export preview's tool entries (page "page_visual_scanpdf", like
 * ReportCompressClick), the PDF/image pick pages (page "page_visual_pdfpick") and the login asked
 * for on the way back to the capture page. The source/entry/biz and file name go along as
 * parameters; event ids follow the control and action names.
 */
public class PickStatistics {
    /**
     * Each PAGE_ constant is the page name an event is filed under, and the SPM_ constant that
     * follows it is the spm part that goes with that page; send is always given a matching pair.
     */
    private static final String PAGE_PREVIEW = "page_visual_scanpdf";
    private static final String SPM_PREVIEW = "scanpdf";
    private static final String PAGE_PICK = "page_visual_pdfpick";
    private static final String SPM_PICK = "pdfpick";

    // ---- export preview tools: (source type, whether pages were sorted) ----

    public static void reportPdfSetting(String source, boolean sorted) {
        // Each preview tool is reported as a click whose control is the tool's name, so this one
        // gives the event id pdf_setting_click.
        previewTool("pdf_setting", source, sorted);
    }

    public static void reportPickPage(String source, boolean sorted) {
        previewTool("pick_page", source, sorted);
    }

    public static void reportPickImage(String source, boolean sorted) {
        previewTool("pick_image", source, sorted);
    }

    public static void reportWatermark(String source, boolean sorted) {
        previewTool("watermark", source, sorted);
    }

    public static void reportConvertWord(String source, boolean sorted) {
        previewTool("convert_word", source, sorted);
    }

    public static void reportDocumentSlim(String source, boolean sorted) {
        previewTool("document_slim", source, sorted);
    }

    public static void reportEncryption(String source, boolean sorted) {
        previewTool("encryption", source, sorted);
    }

    public static void reportSign(String source, boolean sorted) {
        previewTool("sign", source, sorted);
    }

    public static void reportPageManager(String source, boolean sorted) {
        previewTool("page_manager", source, sorted);
    }

    public static void reportLongImage(String source, boolean sorted) {
        previewTool("long_image", source, sorted);
    }

    public static void reportAddPage(String source, boolean sorted) {
        previewTool("add_page", source, sorted);
    }

    public static void reportCompress(String source, boolean sorted) {
        previewTool("compress", source, sorted);
    }

    // ---- export preview actions: (biz, opened from the capture page) ----

    public static void statMoreActionClick(String biz, boolean fromCapture) {
        // previewArgs carries biz, plus from_capture as "1" or "0", for every preview action.
        click(PAGE_PREVIEW, SPM_PREVIEW, "more_action", previewArgs(biz, fromCapture));
    }

    public static void statShareOnlineClick(String biz, boolean fromCapture) {
        click(PAGE_PREVIEW, SPM_PREVIEW, "share_online", previewArgs(biz, fromCapture));
    }

    public static void statShareFilesClick(String biz, boolean fromCapture) {
        click(PAGE_PREVIEW, SPM_PREVIEW, "share_files", previewArgs(biz, fromCapture));
    }

    public static void statToolActionClick(String biz, boolean fromCapture) {
        click(PAGE_PREVIEW, SPM_PREVIEW, "tool_action", previewArgs(biz, fromCapture));
    }

    /** The tool action finished (reported right after it ran). */
    public static void statToolActionDone(String biz, boolean fromCapture) {
        // Sends event id tool_action_done through reportClick; it is not an exposure, even though
        // nothing was tapped.
        send(PAGE_PREVIEW, SPM_PREVIEW, "tool_action", "done", previewArgs(biz, fromCapture), false);
    }

    public static void statAllToolsClick(String biz, boolean fromCapture) {
        click(PAGE_PREVIEW, SPM_PREVIEW, "all_tools", previewArgs(biz, fromCapture));
    }

    public static void statAllToolsShow(String biz, boolean fromCapture) {
        // Sends all_tools_show, with exposure true, so it goes through StatAgent.exposure.
        send(PAGE_PREVIEW, SPM_PREVIEW, "all_tools", "show", previewArgs(biz, fromCapture), true);
    }

    // ---- pick pages ----

    /** The image pick page was opened for the file, from entry. */
    public static void reportImagePick(String fileName, String entry) {
        // The -1 count leaves "count" out of the parameters, because nothing has been picked when
        // the page is shown.
        send(PAGE_PICK, SPM_PICK, "image_pick", "show", pickArgs(fileName, entry, -1), true);
    }

    /** The PDF page pick page was opened for the file, from entry. */
    public static void reportPdfPick(String fileName, String entry) {
        send(PAGE_PICK, SPM_PICK, "pdf_pick", "show", pickArgs(fileName, entry, -1), true);
    }

    /** An action (select, select_all …) on the image pick page; count is the images offered. */
    public static void reportImagePickAction(String action, String fileName, String entry, int count) {
        pickAction("image_pick", action, fileName, entry, count);
    }

    public static void reportPdfPickAction(String action, String fileName, String entry, int count) {
        pickAction("pdf_pick", action, fileName, entry, count);
    }

    public static void statImagePickAction(String action, String fileName, String entry, int count) {
        // Builds exactly the same event as reportImagePickAction.
        pickAction("image_pick", action, fileName, entry, count);
    }

    public static void statPickAction(String action, String fileName, String entry, int count) {
        // Builds exactly the same event as reportPdfPickAction.
        pickAction("pdf_pick", action, fileName, entry, count);
    }

    /** A button (export_pic, extract_new_pdf, back …) on the image pick page. */
    public static void statImagePickClick(String button, String fileName, String entry, int count) {
        // The control joins the page kind and the button, so "back" here gives control
        // image_pick_back and event id image_pick_back_click.
        click(PAGE_PICK, SPM_PICK, "image_pick_" + button, pickArgs(fileName, entry, count));
    }

    /** A button (export_pic, export_long_pic, extract_new_pdf, back …) on the PDF pick page. */
    public static void statPdfPickClick(String button, String fileName, String entry, int count) {
        click(PAGE_PICK, SPM_PICK, "pdf_pick_" + button, pickArgs(fileName, entry, count));
    }

    public static void statImageExported(String fileName, boolean external) {
        // exportArgs sets the entry from external and leaves the count out.
        send(PAGE_PICK, SPM_PICK, "image_export", "success", exportArgs(fileName, external), false);
    }

    public static void statLongImageExported(String fileName, boolean external) {
        send(PAGE_PICK, SPM_PICK, "long_image_export", "success", exportArgs(fileName, external), false);
    }

    // ---- login on the way back to the capture page ----

    /** result: "login" or "cancel". */
    public static void statLogin(String source, String entry, String result) {
        Map<String, String> args = new HashMap<>();
        args.put("source", source);
        args.put("entry", entry);
        args.put("result", result);
        // The result also serves as the action, so the event id is login_login or login_cancel,
        // reported as a click.
        send(PAGE_PREVIEW, SPM_PREVIEW, "login", result, args, false);
    }

    private static void previewTool(String tool, String source, boolean sorted) {
        Map<String, String> args = new HashMap<>();
        // The preview tools have only one origin value, so it fills both "entry" and "source"; for
        // example, source "camera" with sorted true gives entry=camera, source=camera,
        // is_sorted=1.
        args.put("entry", source);
        args.put("source", source);
        args.put("is_sorted", sorted ? "1" : "0");
        click(PAGE_PREVIEW, SPM_PREVIEW, tool, args);
    }

    private static Map<String, String> previewArgs(String biz, boolean fromCapture) {
        Map<String, String> args = new HashMap<>();
        args.put("biz", biz);
        args.put("from_capture", fromCapture ? "1" : "0");
        return args;
    }

    private static Map<String, String> pickArgs(String fileName, String entry, int count) {
        Map<String, String> args = new HashMap<>();
        args.put("file_name", fileName);
        args.put("entry", entry);
        // A negative count is never sent; callers pass -1 to mean that there is no count.
        if (count >= 0) {
            args.put("count", String.valueOf(count));
        }
        return args;
    }

    private static Map<String, String> exportArgs(String fileName, boolean external) {
        // Exports started from another app carry entry external_pdf_tools, which matches the entry
        // MeltaBexPdfIntentHelper uses for them; all other exports carry format_convert.
        return pickArgs(fileName, external ? "external_pdf_tools" : "format_convert", -1);
    }

    private static void pickAction(String pick, String action, String fileName, String entry, int count) {
        // For example, pick "pdf_pick" with action "select_all" gives control pdf_pick_select_all
        // and event id pdf_pick_select_all_click.
        click(PAGE_PICK, SPM_PICK, pick + "_" + action, pickArgs(fileName, entry, count));
    }

    private static void click(String page, String spmB, String control, Map<String, String> args) {
        send(page, spmB, control, "click", args, false);
    }

    private static void send(String page, String spmB, String control, String action,
                             Map<String, String> args, boolean exposure) {
        // The event id is the control and the action joined by "_". The spm is built from
        // "visual", spmB, the control and the action, and "visual" is also passed as the event's
        // last argument.
        StatEvent event = StatEvent.ofWithArg(page, control + "_" + action,
                StrUtil.concat4("visual", spmB, control, action), "visual");
        // Sends a copy of args, so adding ev_ct never changes the caller's map.
        HashMap<String, String> params = new HashMap<>(args);
        params.put("ev_ct", "visual");
        // Only show events pass exposure true; every click, done, success and login event is
        // reported as a click.
        if (exposure) {
            StatAgent.exposure(event, params);
        } else {
            StatAgent.reportClick(event, params);
        }
    }

    private PickStatistics() {
    }
}
