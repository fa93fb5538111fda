/*
 * Builds and sends the analytics events of the paper edit preview page. Most report methods take
 * one path: start from a caller's map or from CyleRioContext.buildBaseParams, add keys for the
 * event, then hand a StatEvent to StatAgent as a click, exposure, commit or custom event. The
 * added keys are often the current page's url and genre from fillCyleRioParams, user_state from
 * addUserState, or source_id from putSourceId. The event goes out either on the calling thread or
 * through ThreadManager. The StatEvent constants are built once at class load and reused; the only
 * non-final static field is isNew, which marks the first result-page exposure. Helpers also map
 * export types, destinations and tool tabs to stat names, choose the privileges an export
 * consumes, and compare matrices.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.framework.resources.ThemeManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypes;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.ucweb.common.util.thread.ThreadManager;

import cameraparams.ConfigKeys;
import app.camera.paper.CameraScanPaperUtils;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.ArrayList;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyleRioStat {
    /**
     * Copies the page's base params into a fresh map, so the map returned by buildBaseParams is
     * only read and never written. It then tags the tab name and reports an exposure on the
     * calling thread, with user_state added last.
     */
    public static void reportNewTabShow(CyleRioContext context, String newtabName) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(context.buildBaseParams());
        params.put("newtab_name", newtabName);
        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "scanfile_newtab_show", StrUtil.concat4("visual", "preview", "scanfile_newtab", "show"), "visual");
        StatAgent.onExposure(event, addUserState(params));
    }

    /**
     * The click counterpart of reportNewTabShow. It builds the same fresh map of base params plus
     * newtab_name, adds user_state and reports synchronously.
     */
    public static void reportNewTabClick(CyleRioContext context, String newtabName) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(context.buildBaseParams());
        params.put("newtab_name", newtabName);
        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "scanfile_newtab_click", StrUtil.concat4("visual", "preview", "scanfile_newtab", "click"), "visual");
        StatAgent.onClick(event, addUserState(params));
    }

    /**
     * Reports the function bar of a new tab as an exposure, keyed by the same newtab_name as the
     * tab events, so tab and bar exposures can be matched by name.
     */
    public static void reportFunctionBarShow(CyleRioContext context, String newtabName) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(context.buildBaseParams());
        params.put("newtab_name", newtabName);
        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "scanfile_newtab_functionbar_show", StrUtil.concat4("visual", "preview", "scanfile_newtab_functionbar", "show"), "visual");
        StatAgent.onExposure(event, addUserState(params));
    }

    /**
     * Carries both the tab name and the sub-function name. Both are put after the base params, so
     * they win if buildBaseParams already holds either key.
     */
    public static void reportNewTabSubfunctionShow(CyleRioContext context, String newtabName, String newtabSubfunction) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(context.buildBaseParams());
        params.put("newtab_name", newtabName);
        params.put("newtab_subfunction", newtabSubfunction);

        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "scanfile_newtab_subfunction_show", StrUtil.concat4("visual", "preview", "scanfile_newtab_subfunction", "show"), "visual");
        StatAgent.onExposure(event, addUserState(params));
    }

    /**
     * The merge order sets precedence: currentState goes in first, then base params, then the two
     * names. A key in both currentState and the base params ends up with the base value, and a
     * null currentState is simply skipped.
     */
    public static void reportNewTabSubfunctionClick(CyleRioContext context, String newtabName, String newtabSubfunction,Map<String, String> currentState) {
        HashMap<String, String> params = new HashMap<>();
        if (currentState != null){
            params.putAll(currentState);
        }
        params.putAll(context.buildBaseParams());
        params.put("newtab_name", newtabName);
        params.put("newtab_subfunction", newtabSubfunction);
        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "scanfile_newtab_subfunction_click", StrUtil.concat4("visual", "preview", "scanfile_newtab_subfunction", "click"), "visual");
        StatAgent.onClick(event, addUserState(params));
    }

    /**
     * Carries only the base params and user_state. It is sent through StatAgent.onClick even
     * though it records an upload.
     */
    public static void reportRelicRecognitionUpload(CyleRioContext context) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(context.buildBaseParams());
        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "relic_recognition_upload", StrUtil.concat4("visual", "preview", "relic_recognition", "upload"), "visual");
        StatAgent.onClick(event, addUserState(params));
    }

    /**
     * Built once when the class loads and reused by every call of reportToolbarSecondEditClick,
     * unlike the events that are rebuilt inside their methods on each call.
     */
    private static final StatEvent toolbarSecondEdit = StatEvent.ofBasic("page_visual_preview", "toolbar_secondedit", StrUtil.concat4("visual", "preview", "toolbar", "secondedit"));

    /**
     * Writes source_id into the caller's map and reports on the calling thread. No user_state is
     * added here, so the caller's map must already carry what the event needs.
     */
    public static void reportToolbarSecondEditClick(@NonNull HashMap<String, String> params, @NonNull PaperResultPage page) {
        putSourceId(params, page);
        StatAgent.onClick(toolbarSecondEdit, params);
    }

    /**
     * With a null filter only user_state is added, at send time. The event is committed inside a
     * task posted through ThreadManager, so params is read and written on that thread later and
     * should not be changed by the caller after this call.
     */
    public static void reportFilterRecently(FilterItem currentFilter, HashMap<String, String> params) {
        if (currentFilter != null){
            params.put("select_filter",String.valueOf(currentFilter.getType()));
            params.put("filter_tab",currentFilter.getTab());
        }
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "filter_recently", StrUtil.concat4("visual", "preview", "filter", "recently"));
        ThreadManager.post(2, () -> StatAgent.commitEvent(event, addUserState(params)));
    }

    /**
     * Fills the same two filter keys as reportFilterRecently, then hands the event and map to a
     * StatSendTask run through ThreadManager.execute. No user_state is added in this method.
     */
    public static void reportFilterRecentlyShow(FilterItem currentFilter, HashMap<String, String> params) {
        if (currentFilter != null){
            params.put("select_filter",String.valueOf(currentFilter.getType()));
            params.put("filter_tab",currentFilter.getTab());
        }
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "filter_recently", StrUtil.concat4("visual", "preview", "filter", "recently"));
        ThreadManager.execute(new StatSendTask(event, params));
    }

    /**
     * replace_type is written before the task is posted, so the posted StatReportAltTask sees it
     * in the same map instance.
     */
    public static void reportReplaceType(String type, HashMap<String, String> params) {
        params.put("replace_type", type);
        ThreadManager.post(2, new StatReportAltTask(params));
    }

    private static final StatEvent toolbarOcr = StatEvent.ofBasic("page_visual_preview", "toolbar_ocr", StrUtil.concat4("visual", "preview", "toolbar", "ocr"));
    private static final StatEvent toolbarWord = StatEvent.ofBasic("page_visual_preview", "toolbar_word", StrUtil.concat4("visual", "preview", "toolbar", "word"));

    private static final StatEvent exportFile = StatEvent.ofBasic("page_visual_preview", "export_file", StrUtil.concat4("visual", "preview", "export", "file"));
    /**
     * Uses the "export_file" id like exportFile, with only the fourth concat4 part differing.
     * reportFileExport picks it for every export type except JPEG, PDF and PRINT.
     */
    private static final StatEvent exportOtherFile = StatEvent.ofBasic("page_visual_preview", "export_file", StrUtil.concat4("visual", "preview", "export", "other"));
    private static final StatEvent exportFail = StatEvent.ofBasic("page_visual_preview", "export_fail", StrUtil.concat4("visual", "preview", "export", "fail"));
    private static final StatEvent printFile = StatEvent.ofBasic("page_visual_preview", "print_file", StrUtil.concat4("visual", "preview", "print", "file"));
    private static final StatEvent savePic = StatEvent.ofBasic("page_visual_preview", "save_pic", StrUtil.concat4("visual", "preview", "save", "pic"));
    private static final StatEvent cyleRio = StatEvent.ofBasic("page_visual_preview", "paper_edit", StrUtil.concat4("visual", "preview", "paper", "edit"));
    public static final StatEvent exportChangeFilename = StatEvent.ofBasic("page_visual_preview", "export_change_filename", StrUtil.concat4("visual", "preview", "export", "change_filename"));
    public static final StatEvent exportFilenameComplete = StatEvent.ofBasic("page_visual_preview", "export_filename_complete", StrUtil.concat4("visual", "preview", "export", "filename_complete"));
    public static final StatEvent bottombarExport = StatEvent.ofBasic("page_visual_preview", "bottombar_export", StrUtil.concat4("visual", "preview", "bottombar", "export"));

    /**
     * Forwards the caller's event and map unchanged as an exposure. Unlike most reports here it
     * does not add user_state.
     */
    public static void reportShow(StatEvent event, Map<String, String> params) {
        StatAgent.onExposure(event, params);
    }

    /**
     * Each case picks both the event and the file_type value. For example, JPEG sends savePic with
     * "image", while a type outside the three named cases, such as LONG_JPEG, sends
     * exportOtherFile with file_type "LONG_JPEG" from type.name(). A null type throws
     * NullPointerException at the switch, and params is written in place.
     */
    public static void reportFileExport(IExportManager.ExportResultType type, @NonNull HashMap<String, String> params) {
        StatEvent event;
        switch (type) {
            case JPEG:
                event = savePic;
                params.put("file_type", "image");
                break;
            case PDF:
                event = exportFile;
                params.put("file_type", "pdf");
                break;
            case PRINT:
                event = printFile;
                params.put("file_type", "print");
                break;
            default:
                event = exportOtherFile;
                params.put("file_type", type.name());
        }
        StatAgent.onClick(event, params);
    }

    /**
     * Forwards the caller's map unchanged as a click on the paper_edit event.
     */
    public static void reportCyleRioEntry(@NonNull Map<String, String> params) {
        StatAgent.onClick(cyleRio, params);
    }

    private static final StatEvent toolbarFilterPayTips = StatEvent.ofBasic("page_visual_preview", "toolbar_filter_pay_tips", StrUtil.concat4("visual", "preview", "pay", "tips"));
    private static final StatEvent payTipsOff = StatEvent.ofBasic("page_visual_preview", "pay_tips_off", StrUtil.concat4("visual", "preview", "pay_tips", "off"));
    private static final StatEvent lastPageAddShow = StatEvent.ofBasic("page_visual_preview", "last_page_add_show", StrUtil.concat4("visual", "preview", "last_page", "add_show"));
    private static final StatEvent lastPageAddClick = StatEvent.ofBasic("page_visual_preview", "last_page_add_click", StrUtil.concat4("visual", "preview", "last_page", "add_click"));
    private static final StatEvent addPagesNewClick = StatEvent.ofBasic("page_visual_preview", "add_pages_new_click", StrUtil.concat4("visual", "preview", "add_pages_new", "click"));
    private static final StatEvent lastPageOpinionClick = StatEvent.ofBasic("page_visual_preview", "last_page_opinion_click", StrUtil.concat4("visual", "preview", "last_page", "opinion_click"));
    private static final StatEvent wordTopTabClick = StatEvent.ofBasic("page_visual_preview", "word_toptab_click", StrUtil.concat4("visual", "preview", "word_toptab", "click"));
    private static final StatEvent pdfTopTabClick = StatEvent.ofBasic("page_visual_preview", "pdf_toptab_click", StrUtil.concat4("visual", "preview", "pdf_toptab", "click"));
    static final StatEvent excelTopTabClick = StatEvent.ofBasic("page_visual_preview", "excel_toptab_click", StrUtil.concat4("visual", "preview", "excel_toptab", "click"));
    private static final StatEvent pictureTopTabClick = StatEvent.ofBasic("page_visual_preview", "picture_toptab_click", StrUtil.concat4("visual", "preview", "picture_toptab", "click"));
    private static final StatEvent wordToolbarCopyClick = StatEvent.ofBasic("page_visual_preview", "word_toolbar_copy_click", StrUtil.concat4("visual", "preview", "toolbar_copy", "click"));
    private static final StatEvent wordToolbarSearchClick = StatEvent.ofBasic("page_visual_preview", "word_toolbar_search_click", StrUtil.concat4("visual", "preview", "toolbar_search", "click"));
    private static final StatEvent wordToolbarTranslateClick = StatEvent.ofBasic("page_visual_preview", "word_toolbar_translate_click", StrUtil.concat4("visual", "preview", "toolbar_translate", "click"));
    private static final StatEvent resultPageScanPreview = StatEvent.ofBasic("page_visual_preview", "resultpage_scan_preview", StrUtil.concat4("visual", "preview", "resultpage", "scan"));
    public static final StatEvent exportLogginWindow = StatEvent.ofBasic("page_visual_preview", "export_loggin_window", StrUtil.concat4("visual", "preview", "export_loggin", "window"));
    private static final StatEvent topbarShootMore = StatEvent.ofBasic("page_visual_preview", "topbar_shoot_more", StrUtil.concat4("visual", "preview", "topbar", "shoot_more"));
    public static final StatEvent filterApplyAll = StatEvent.ofBasic("page_visual_preview", "filter_apply_all", StrUtil.concat4("visual", "preview", "filter", "apply_all"));
    public static final StatEvent toolbarSign = StatEvent.ofBasic("page_visual_preview", "toolbar_sign", StrUtil.concat4("visual", "preview", "toolbar", "sign"));
    public static final StatEvent imageEditBrush = StatEvent.ofBasic("page_visual_preview", "image_edit_brush", StrUtil.concat4("visual", "preview", "image_edit", "brush"));
    public static final StatEvent imageEditMosaic = StatEvent.ofBasic("page_visual_preview", "image_edit_mosaic", StrUtil.concat4("visual", "preview", "image_edit", "mosaic"));
    public static final StatEvent imageEditCharacters = StatEvent.ofBasic("page_visual_preview", "image_edit_characters", StrUtil.concat4("visual", "preview", "image_edit", "characters"));
    public static final StatEvent toolbarPicEdit = StatEvent.ofBasic("page_visual_preview", "toolbar_pic_edit", StrUtil.concat4("visual", "preview", "toolbar", "pic_edit"));
    public static final StatEvent toolbarFangdao = StatEvent.ofBasic("page_visual_preview", "toolbar_fangdao", StrUtil.concat4("visual", "preview", "toolbar", "fangdao"));
    public static final StatEvent adjustClick = StatEvent.ofBasic("page_visual_preview", "adjust_click", StrUtil.concat4("visual", "preview", "adjust", "click"));
    public static final StatEvent replaceClick = StatEvent.ofBasic("page_visual_preview", "replace_click", StrUtil.concat4("visual", "preview", "replace", "click"));
    public static final StatEvent sortClick = StatEvent.ofBasic("page_visual_preview", "sort_click", StrUtil.concat4("visual", "preview", "sort", "click"));
    public static final StatEvent replaceCameraComplete = StatEvent.ofBasic("page_visual_preview", "replace_camera_complete", StrUtil.concat4("visual", "preview", "replace_camera", "complete"));
    public static final StatEvent exitConfirm = StatEvent.ofBasic("page_visual_preview", "exit_confirm", StrUtil.concat4("visual", "preview", "exit", "confirm"));
    public static final StatEvent exitCancel = StatEvent.ofBasic("page_visual_preview", "exit_cancel", StrUtil.concat4("visual", "preview", "exit", "cancel"));
    private static final StatEvent toolbarFilterSelect = StatEvent.ofBasic("page_visual_preview", "toolbar_filter_select", StrUtil.concat4("visual", "preview", "toolbar", "filter_select"));
    private static final StatEvent toolbarErase = StatEvent.ofBasic("page_visual_preview", "toolbar_erase", StrUtil.concat4("visual", "preview", "toolbar", "erase"));
    private static final StatEvent toolbarTranslate = StatEvent.ofBasic("page_visual_preview", "toolbar_translate", StrUtil.concat4("visual", "preview", "toolbar", "translate"));
    private static final StatEvent pictureSwitch = StatEvent.ofBasic("page_visual_preview", "picture_switch", StrUtil.concat4("visual", "preview", "picture", "switch"));
    private static final StatEvent topbarClearAll = StatEvent.ofBasic("page_visual_preview", "topbar_clear_all", StrUtil.concat4("visual", "preview", "topbar", "clear_all"));

    static {
        StatEvent.ofBasic("page_visual_preview", "edit_complete", StrUtil.concat4("visual", "preview", "edit", "complete"));
        StatEvent.ofBasic("page_visual_preview", "export_window", StrUtil.concat4("visual", "preview", "export", "window"));
        StatEvent.ofBasic("page_visual_preview", "topbar_change_filename", StrUtil.concat4("visual", "preview", "topbar", "change_filename"));
        StatEvent.ofBasic("page_visual_preview", "change_filename_complete", StrUtil.concat4("visual", "preview", "change_filename", "complete"));
        StatEvent.ofBasic("page_visual_preview", "export_filename_complete", StrUtil.concat4("visual", "preview", "export", "filename_complete"));
        StatEvent.ofBasic("page_visual_preview", "export_loggin_complete", StrUtil.concat4("visual", "preview", "export_loggin", "complete"));
        StatEvent.ofBasic("page_visual_preview", "save_cloud_change_filename", StrUtil.concat4("visual", "preview", "save_cloud", "change_filename"));
        StatEvent.ofBasic("page_visual_preview", "save_cloud_filename_complete", StrUtil.concat4("visual", "preview", "save_cloud", "filename_complete"));
        StatEvent.ofBasic("page_visual_preview", "savecloud_loggin_window", StrUtil.concat4("visual", "preview", "savecloud_loggin", "window"));
        StatEvent.ofBasic("page_visual_preview", "savecloud_loggin_complete", StrUtil.concat4("visual", "preview", "savecloud_loggin", "complete"));
        StatEvent.ofBasic("page_visual_preview", "save_cloud_complete", StrUtil.concat4("visual", "preview", "save_cloud", "complete"));
        StatEvent.ofBasic("page_visual_preview", "toolbar_erase_watermark", StrUtil.concat4("visual", "preview", "toolbar", "erase_watermark"));
        StatEvent.ofBasic("page_visual_preview", "topbar_delete", StrUtil.concat4("visual", "preview", "topbar", "delete"));
        StatEvent.ofBasic("page_visual_preview", "preprocess_complete", StrUtil.concat4("visual", "preview", "preprocess", "complete"));
        StatEvent.ofBasic("page_visual_preview", "export_layer", StrUtil.concat4("visual", "preview", "export", "layer"));
        StatEvent.ofBasic("page_visual_preview", "toolbar_filter_guide", StrUtil.concat4("visual", "preview", "toolbar_filter", "guide"));
        StatEvent.ofBasic("page_visual_preview", "toolbar_filter_close_guide", StrUtil.concat4("visual", "preview", "toolbar_filter", "close_guide"));
        StatEvent.ofBasic("page_visual_preview", "sign_cancel_window", StrUtil.concat4("visual", "preview", "sign_cancel", "window"));
        StatEvent.ofBasic("page_visual_preview", "sign_cancel_confirm", StrUtil.concat4("visual", "preview", "sign_cancel", "window_confirm"));
        StatEvent.ofBasic("page_visual_preview", "toolbar_erase_handwrite", StrUtil.concat4("visual", "preview", "toolbar", "erase_handwrite"));
        StatEvent.ofBasic("page_visual_preview", "word_toolbar_export_click", StrUtil.concat4("visual", "preview", "toolbar_export", "click"));
    }

    /**
     * fillCyleRioParams returns the caller's map, or a new one when params is null, so statParams
     * is what gets sent. first_time is written with String.valueOf, giving "true" or "false"
     * rather than "1"/"0". The click and user_state are done in a posted task.
     */
    public static void reportCyleRioAllFirst(HashMap<String, String> params, CyleRioViewModel viewModel,CyleRioContext context, boolean first_time) {
        HashMap<String, String> statParams = fillCyleRioParams(params,viewModel,context);
        statParams.put("is_all", "1");
        statParams.put("first_time", String.valueOf(first_time));
        ThreadManager.post(2, () -> StatAgent.onClick(excelTopTabClick, addUserState(statParams)));
    }

    /**
     * Same url and genre fill as reportCyleRioAllFirst, but is_all is "0", no first_time is added,
     * and the map is handed to a posted StatReportRunnable.
     */
    public static void reportCyleRioSingle(HashMap<String, String> params, CyleRioViewModel viewModel,CyleRioContext context) {
        HashMap<String, String> statParams = fillCyleRioParams(params,viewModel,context);
        statParams.put("is_all", "0");
        ThreadManager.post(2, new StatReportRunnable(statParams));
    }

    /**
     * Same parameter shape as reportCyleRioAllFirst, with is_all "1" and first_time as
     * "true"/"false", reported as a word top tab click in a posted task.
     */
    public static void reportWordTabClick(HashMap<String, String> params, CyleRioViewModel viewModel,CyleRioContext context, boolean first_time) {
        HashMap<String, String> statParams = fillCyleRioParams(params,viewModel,context);
        statParams.put("is_all", "1");
        statParams.put("first_time", String.valueOf(first_time));
        ThreadManager.post(2, () -> StatAgent.onClick(wordTopTabClick, addUserState(statParams)));
    }

    /**
     * Same parameter shape as reportWordTabClick, reported as a pdf top tab click in a posted
     * task.
     */
    public static void reportPdfTabAll(HashMap<String, String> params, CyleRioViewModel viewModel,CyleRioContext context,boolean first_time) {
        HashMap<String, String> statParams = fillCyleRioParams(params,viewModel,context);
        statParams.put("is_all", "1");
        statParams.put("first_time", String.valueOf(first_time));
        ThreadManager.post(2, () -> StatAgent.onClick(pdfTopTabClick, addUserState(statParams)));
    }

    /**
     * Only user_state is added, inside the posted task, so the caller's map is written on the
     * ThreadManager thread when the task runs.
     */
    public static void reportPictureTabClick(HashMap<String, String> params) {
        ThreadManager.post(2, () -> StatAgent.onClick(pictureTopTabClick, addUserState(params)));
    }

    /**
     * Order matters only where keys clash: source_id first, then url and genre, then is_all.
     * Nothing is posted, and the click happens before the method returns. No user_state is added.
     */
    public static void reportOcrClick(@NonNull HashMap<String, String> params,PaperResultPage page,CyleRioContext context, CyleRioViewModel viewModel) {
        putSourceId(params, page);
        fillCyleRioParams(params,viewModel,context);
        // fillCyleRioParams fills params in place here, so its return value is not needed while
        // params is non-null.
        params.put("is_all", "1");
        StatAgent.onClick(toolbarOcr, params);
    }

    /**
     * Fills url and genre in place, then is_all "1" and first_time "true"/"false", and reports
     * synchronously without user_state. params must be non-null, because the return of
     * fillCyleRioParams is ignored here.
     */
    public static void reportToolbarWordClick(@NonNull HashMap<String, String> params,CyleRioContext context, CyleRioViewModel viewModel,boolean first_time) {
        fillCyleRioParams(params,viewModel,context);
        params.put("is_all", "1");
        params.put("first_time", String.valueOf(first_time));
        StatAgent.onClick(toolbarWord, params);
    }

    /**
     * The event is built on each call rather than kept as a constant. source_id and user_state are
     * both written into the caller's map before the synchronous click.
     */
    public static void reportPageManageClick(@NonNull HashMap<String, String> params, @NonNull PaperResultPage page) {
        putSourceId(params, page);
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_preview", "toolbar_page_manage", StrUtil.concat4("visual", "preview", "toolbar", "page_manage"), "visual"), addUserState(params));
    }

    /**
     * Builds its event on each call. Unlike reportToolbarWordClick it sets no is_all and no
     * user_state, only url, genre and first_time.
     */
    public static void reportScanTopWord(@NonNull HashMap<String, String> params,CyleRioContext context, CyleRioViewModel viewModel,boolean first_time) {
        StatEvent scanTopWord = StatEvent.ofBasic("page_visual_preview", "scan_top_word", StrUtil.concat4("visual", "preview", "topbar", "word"));
        fillCyleRioParams(params,viewModel,context);
        params.put("first_time", String.valueOf(first_time));
        StatAgent.onClick(scanTopWord, params);
    }

    /**
     * Adds user_state into the caller's map and sends the filter button click synchronously.
     */
    public static void reportFilterClick(@NonNull HashMap<String, String> params) {
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_preview", "toolbar_filter_click", StrUtil.concat4("visual", "preview", "toolbar", "filter_click"), "visual"), addUserState(params));
    }

    /**
     * All parameter filling is left to StatFilterTabTask, which is posted, so nothing in params
     * changes before this method returns.
     */
    public static void reportFilterSelect(@NonNull HashMap<String, String> params,@NonNull PaperResultPage page,@NonNull FilterItem item, boolean selectAll) {
        ThreadManager.post(2, new StatFilterTabTask(params, page, item, selectAll));
    }

    /**
     * Everything, including source_id, runs in the posted task. For a paid item of type 8 applied
     * to all pages with the guide shown, the map gets select_filter "8", apply_all "1",
     * filter_type "pay" and animation_guide "yes". filter_type_name comes from
     * PaperImageTypes.toTypeName. user_state is added before the filter keys, so a caller key
     * named filter_type is still overwritten.
     */
    public static void reportFilterApply(@NonNull HashMap<String, String> params,@NonNull PaperResultPage page, @NonNull FilterItem item, boolean animationGuideShow, boolean selectAll) {
        ThreadManager.post(2, () -> {
            putSourceId(params, page);
            params.put("select_filter", String.valueOf(item.getType()));
            params.put("apply_all", selectAll ? "1" : "0");
            addUserState(params);
            params.put("filter_type", item.isPay() ? "pay" : "free");
            params.put("filter_tab", item.getTab());
            params.put("filter_tab_id", item.getTabId());
            params.put("filter_type_name", PaperImageTypes.toTypeName(item.getType()));
            params.put("animation_guide", animationGuideShow ? "yes" : "no");
            StatAgent.onClick(toolbarFilterSelect, params);
        });
    }

    /**
     * Run through ThreadManager.execute rather than post. user_state is added on that thread just
     * before the exposure.
     */
    public static void reportFilterPayTipsShow(HashMap<String, String> params) {
        ThreadManager.execute(() -> StatAgent.onExposure(toolbarFilterPayTips, addUserState(params)));
    }

    public static void reportPayTipsOff(HashMap<String, String> params) {
        ThreadManager.post(2, () -> StatAgent.onClick(payTipsOff, addUserState(params)));
    }

    public static void reportLastPageAddClick(HashMap<String, String> params){
        ThreadManager.execute(() -> StatAgent.onExposure(lastPageAddShow, addUserState(params)));
    }

    public static void reportLastPageOpinionClick(HashMap<String, String> params) {
        ThreadManager.post(2, () -> StatAgent.onClick(lastPageAddClick, addUserState(params)));
    }

    public static void reportOpinionClick(HashMap<String, String> params) {
        ThreadManager.post(2, () -> StatAgent.onClick(lastPageOpinionClick, addUserState(params)));
    }

    /**
     * Unlike its neighbours this click is sent on the calling thread, after user_state is written
     * into the caller's map.
     */
    public static void reportAddPagesClick(HashMap<String, String> params){
        StatAgent.onClick(addPagesNewClick, addUserState(params));
    }

    /**
     * Sent synchronously with the caller's map as is, without user_state.
     */
    public static void reportShootMoreClick(@NonNull HashMap<String, String> params) {
        StatAgent.onClick(topbarShootMore, params);
    }

    /**
     * user_state is added inside the posted task. The remaining toolbar click methods below follow
     * the same posted pattern, each with its own event constant.
     */
    public static void reportTranslateToolbarClick(HashMap<String, String> params){
        ThreadManager.post(2, () -> StatAgent.onClick(wordToolbarTranslateClick, addUserState(params)));
    }

    public static void reportTranslateClick(HashMap<String, String> params){
        ThreadManager.post(2, () -> StatAgent.onClick(toolbarTranslate, addUserState(params)));
    }

    public static void reportCopyClick(HashMap<String, String> params){
        ThreadManager.post(2, () -> StatAgent.onClick(wordToolbarCopyClick, addUserState(params)));
    }

    public static void reportSearchToolbarClick(HashMap<String, String> params) {
        ThreadManager.post(2, () -> StatAgent.onClick(wordToolbarSearchClick, addUserState(params)));
    }

    /**
     * Adds source_id and reports an exposure synchronously. page may be null here, since
     * putSourceId skips the write when it is.
     */
    public static void reportPictureSwitch(@NonNull HashMap<String, String> params,PaperResultPage page) {
        putSourceId(params, page);
        StatAgent.onExposure(pictureSwitch, params);
    }

    /** The shown image of the page changed; genre is the genre name of its image type. */
    public static void statImageChanged(@NonNull HashMap<String, String> params, String genre) {
        // genre is written on the calling thread, but the exposure runs in a posted task that
        // reads the same map later. No user_state is added.
        params.put("genre", genre);
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "image_changed", StrUtil.concat4("visual", "preview", "image", "changed"));
        ThreadManager.post(2, () -> StatAgent.onExposure(event, params));
    }

    public static void reportOriginalContrastClick(HashMap<String, String> params) {
        // The event is built on each call and captured by the posted task. The map is sent without
        // user_state.
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "original_contrast_click", StrUtil.concat4("visual", "preview", "original_contrast", "click"));
        ThreadManager.post(2, () -> StatAgent.onClick(event, params));
    }

    public static void reportTurnPagesClick(HashMap<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "turn_pages_click", StrUtil.concat4("visual", "preview", "turn_pages", "click"));
        ThreadManager.post(2, () -> StatAgent.onClick(event, params));
    }

    public static void reportTurnPagesShow(HashMap<String, String> params) {
        // Exposure run through ThreadManager.execute, with the caller's map as is.
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "turn_pages_show", StrUtil.concat4("visual", "preview", "turn_pages", "show"));
        ThreadManager.execute(() -> StatAgent.onExposure(event, params));
    }

    /**
     * A null item leaves filter_type out rather than defaulting it. With a free item on the first
     * call, the map gets filter_type "free", the numeric theme type as a string, and is_new "1".
     * Every later call in the process gets is_new "0".
     */
    public static void reportResultPageShow(@NonNull HashMap<String, String> params, FilterItem item) {
        if (item != null) {
            params.put("filter_type", item.isPay() ? "pay" : "free");
        }
        // The theme is read on the calling thread before the task runs, so the value reflects the
        // theme at call time.
        params.put("theme", "" + ThemeManager.getInstance().getTheme().getThemeType());
        // isNew is static and cleared right after being read, so only the first result-page
        // exposure since the class was loaded is marked new, whichever page or window makes the
        // call.
        params.put("is_new", isNew ? "1" : "0");
        isNew = false;
        ThreadManager.execute(() -> StatAgent.onExposure(resultPageScanPreview, addUserState(params)));
    }

    // 仅第一次展示结果页时为 "1"
    private static boolean isNew = true;

    /**
     * params must be a mutable map. change is "1" only when realChanged is true, so a rename to
     * the same name still reports the filename with change "0".
     */
    public static void reportFileRename(StatEvent event, Map<String, String> params, String fileName, boolean realChanged) {
        params.put("filename", fileName);
        params.put("change", realChanged ? "1" : "0");
        StatAgent.onClick(event, params);
    }

    /**
     * The cast requires WamaModuleStatHelper.getCommonParams to return a HashMap. The puts go into
     * that same map, which is then passed as args, so the three extra keys reach the custom event.
     */
    public static void reportSuggestData(boolean fromService, long time) {
        Map<String, String> args = WamaModuleStatHelper.getCommonParams();
        String fromServiceString = fromService ? "1" : "0";
        HashMap<String, String> argsMap = (HashMap<String, String>) args;
        argsMap.put("from_service", fromServiceString);
        argsMap.put("request_time", String.valueOf(time));
        argsMap.put("ev_ct", "visual");
        StatAgent.onCustomEvent(null, 19999, "paper_receive_suggest_data", "", null, null, args);
    }

    /**
     * The event is built on each call. The caller's map goes out synchronously without user_state.
     */
    public static void reportEmptyImage(HashMap<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "empty_image_show", StrUtil.concat4("visual", "preview", "empty_image", "show"));
        StatAgent.onExposure(event, params);
    }

    public static void reportRestoreWordPageClick(HashMap<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "restore_word_page_click", StrUtil.concat4("visual", "preview", "restore_word_page", "click"));
        StatAgent.onClick(event, params);
    }

    /**
     * The map from buildBaseParams is passed straight to StatAgent without a copy and without
     * user_state.
     */
    public static void statConfirmDialogShow(CyleRioContext context) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "edit_confirm_show", StrUtil.concat4("visual", "preview", "edit_confirm", "show"));
        StatAgent.onExposure(event, context.buildBaseParams());
    }

    public static void statConfirmDialogCancel(CyleRioContext context) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "edit_confirm_cancel", StrUtil.concat4("visual", "preview", "edit_confirm", "cancel"));
        StatAgent.onClick(event, context.buildBaseParams());
    }

    /**
     * Click on page selection with the caller's map as is, sent synchronously.
     */
    public static void statPageSelected(HashMap<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "page_selected", StrUtil.concat4("visual", "preview", "page", "selected"));
        StatAgent.onClick(event, params);
    }

    public static final StatEvent EVENT_SHARE = StatEvent.ofBasic("page_visual_preview", "export_share", StrUtil.concat4("visual", "preview", "export", "share"));

    /** Adds the share/export entry source to the params when there is one. */
    public static void putSource(HashMap<String, String> params, String source) {
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
    }

    /**
     * A plain pass-through so callers can fire any event as a click with their own map.
     */
    public static void statEvent(StatEvent event, Map<String, String> params) {
        StatAgent.onClick(event, params);
    }

    /** The export of a type starts from the edit page, with the page's base params. */
    public static void statExportStartDetail(IExportManager.ExportResultType type, CyleRioContext context) {
        // Copies the base params so the context's map is not written. A null type yields file_type
        // "" instead of throwing; otherwise it is the enum name, such as "PDF".
        HashMap<String, String> params = new HashMap<>(context.buildBaseParams());
        params.put("file_type", type == null ? "" : type.name());
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "export_start", StrUtil.concat4("visual", "preview", "export", "start"));
        StatAgent.onClick(event, params);
    }

    /**
     * Adds user_state into the caller's map before the synchronous click.
     */
    public static void statExportClick(HashMap<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "export_click", StrUtil.concat4("visual", "preview", "export", "click"));
        StatAgent.onClick(event, addUserState(params));
    }

    /**
     * query_from and query_source are put after the base params, so they override same-named base
     * keys. When the context has no value they fall back to "shoot" and "default".
     */
    public static void reportDeleteReplaceShow(CyleRioContext context) {
        HashMap<String, String> stat = new HashMap<>();
        stat.putAll(context.buildBaseParams());
        stat.put("query_from", context.getParam(ConfigKeys.QUERY_FROM, "shoot"));
        stat.put("query_source", context.getParam(ConfigKeys.QUERY_SOURCE, "default"));
        StatAgent.onExposure(StatEvent.ofWithArg("page_visual_preview", "delete_replace_show", StrUtil.concat4("visual", "preview", "delete_replace", "show"), "visual"), stat);
    }

    /**
     * Fills url and genre, sets is_all "0" for a single-page action, and reports synchronously on
     * the imageEditBrush event.
     */
    public static void reportCyleRioRotate(HashMap<String, String> params, CyleRioContext editContext, CyleRioViewModel viewModel) {
        fillCyleRioParams(params,viewModel,editContext);
        params.put("is_all","0");
        StatAgent.onClick(imageEditBrush, params);
    }

    /**
     * Same single-page shape as reportCyleRioRotate, reported on the mosaic event.
     */
    public static void reportCyleRioMosaic(HashMap<String, String> params, CyleRioContext editContext, CyleRioViewModel viewModel) {
        fillCyleRioParams(params,viewModel,editContext);
        params.put("is_all","0");
        StatAgent.onClick(imageEditMosaic, params);
    }

    /**
     * Same single-page shape, reported on the characters event.
     */
    public static void reportCharactersEdit(HashMap<String, String> params,CyleRioContext editContext, CyleRioViewModel viewModel) {
        fillCyleRioParams(params,viewModel,editContext);
        params.put("is_all","0");
        StatAgent.onClick(imageEditCharacters, params);
    }

    /**
     * Same single-page shape, reported on the toolbar picture-edit event. params must be non-null
     * because the return of fillCyleRioParams is not used.
     */
    public static void reportPicEditClick(HashMap<String, String> params, CyleRioContext context, CyleRioViewModel viewModel) {
        fillCyleRioParams(params,viewModel,context);
        params.put("is_all","0");
        StatAgent.onClick(toolbarPicEdit, params);
    }

    /**
     * The three values are written into the caller's extra map, which then goes out as a custom
     * event. A null extra throws NullPointerException at the first put.
     */
    public static void reportTakeMoreError(String take_error, String expect, String actual,HashMap<String, String> extra) {
        extra.put("take_error", take_error);
        extra.put("expect", expect);
        extra.put("actual", actual);
        StatAgent.onCustomEvent(null, 19999, "paper_edit_take_more_error", null, null, null,extra);
    }

    /**
     * switch is "1" when the box is checked and "0" otherwise. It is written before the
     * StatReportTask6 is posted, so the task sees it.
     */
    public static void reportAnswerRemoveSwitch(boolean checkBoxValue, HashMap<String, String> extra) {
        extra.put("switch", checkBoxValue?"1":"0");
        StatEvent stat = StatEvent.ofBasic("page_visual_preview", "toolbar_answer_remove", StrUtil.concat4("visual", "preview", "toolbar", "answer_remove"));
        ThreadManager.post(2, new StatReportTask6(stat, extra));
    }

    /**
     * Same switch encoding as reportAnswerRemoveSwitch, posted as a StatReportTask3 for the
     * watermark toolbar event.
     */
    public static void reportWatermarkSwitch(boolean checkBoxValue, HashMap<String, String> extra) {
        extra.put("switch", checkBoxValue?"1":"0");
        StatEvent stat = StatEvent.ofBasic("page_visual_preview", "toolbar_watermark", StrUtil.concat4("visual", "preview", "toolbar", "watermark"));
        ThreadManager.post(2, new StatReportTask3(stat, extra));
    }

    /**
     * Same switch encoding, posted as a StatReportTask2 for the handwrite toolbar event.
     */
    public static void reportHandwriteSwitch(boolean checkBoxValue, HashMap<String, String> extra) {
        extra.put("switch", checkBoxValue?"1":"0");
        StatEvent stat = StatEvent.ofBasic("page_visual_preview", "toolbar_handwrite", StrUtil.concat4("visual", "preview", "toolbar", "handwrite"));
        ThreadManager.post(2, new StatReportTask2(stat, extra));
    }

    /**
     * No keys are added here; the event and map go to a posted CyleRioStatTaskAlt.
     */
    public static void reportTopicFormatClick(HashMap<String, String> extra) {
        StatEvent stat = StatEvent.ofBasic("page_visual_preview", "toolbar_topic_format", StrUtil.concat4("visual", "preview", "toolbar", "topic_format"));
        ThreadManager.post(2, new CyleRioStatTaskAlt(stat, extra));
    }

    /**
     * Maps a tool tab to its stat name; ITEM_ADJUST, for example, gives "page" and ITEM_SUGGEST
     * gives "recommend". Any other item gives "", and a null tabItem throws NullPointerException
     * at the switch.
     */
    public static String toolTabName(ToolTabItemEnum tabItem){
        String tabVal;
        switch (tabItem) {
            case ITEM_REMOVE:
                tabVal = "remove";
                break;
            case ITEM_PAPER:
                tabVal = "testpaper";
                break;
            case ITEM_FILTER:
                tabVal = "filter";
                break;
            case ITEM_EDIT:
                tabVal = "edit";
                break;
            case ITEM_ADJUST:
                tabVal = "page";
                break;
            case ITEM_TRANSLATE:
                tabVal = "translation";
                break;
            case ITEM_SUGGEST:
                tabVal = "recommend";
                break;
            default:
                tabVal = "";
                break;
        }
        return tabVal;
    }

    /**
     * query is "handwrite" for type 1024 and "watermark" for type 64. Any other type is written as
     * its decimal string, so type 8 gives "8". The exposure runs through ThreadManager.execute
     * with the caller's map.
     */
    public static void reportAnimationGuideTrigger(@PaperImageType int type, @NonNull HashMap<String, String> params) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "animation_guide_trigger", StrUtil.concat4("visual", "preview", "animation_guide", "trigger"));
        if(type == 1024){
            params.put("query","handwrite");
        }else if(type == 64){
            params.put("query","watermark");
        }else {
            params.put("query",""+type);
        }
        ThreadManager.execute(() -> StatAgent.onExposure(event, params));
    }

    /**
     * The map goes unchanged to a posted StatReportTask.
     */
    public static void reportBatchCommit(HashMap<String, String> extra) {
        ThreadManager.post(2, new StatReportTask(extra));
    }

    /**
     * The map goes unchanged to a posted StatReportTask5.
     */
    public static void reportBatchRollback(HashMap<String, String> extra) {
        ThreadManager.post(2, new StatReportTask5(extra));
    }

    /**
     * Committed rather than clicked; user_state is added inside the posted task.
     */
    public static void reportBatchSync(HashMap<String, String> extra) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "batch_sync", StrUtil.concat4("visual", "preview", "batch", "sync"));
        ThreadManager.post(2, () -> StatAgent.commitEvent(event, addUserState(extra)));
    }

    /**
     * user_state is written even when no branch matches. The checks run in order: HD_REPLACE type,
     * then DOUBLE_PAGE type, then a ClassifyBannerData instance. Any other banner sends nothing.
     * Only the classify branch adds query and camera_member, and both are read on the calling
     * thread. A null uiData throws NullPointerException at getType.
     */
    public static void reportBannerShow(BannerUIData uiData, HashMap<String, String> extra) {
        extra.put("user_state", CameraAccountManager.pickByLoginState("sign_in","loginless","tourist"));
        if (uiData.getType() == BannerUIData.TYPE.HD_REPLACE) {
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_blurry_replace_show",
                    StrUtil.concat4("visual", "preview", "query_blurry_replace", "show"));
            ThreadManager.execute(() -> StatAgent.onExposure(statEvent, extra));
        }else if(uiData.getType() == BannerUIData.TYPE.DOUBLE_PAGE){
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_subfield_show",
                    StrUtil.concat4("visual", "preview", "query_subfield", "show"));
            ThreadManager.execute(() -> StatAgent.onExposure(statEvent, extra));
        }else if(uiData instanceof ClassifyBannerData){
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_tips_show",
                    StrUtil.concat4("visual", "preview", "query_tips", "show"));
            extra.put("query",uiData.getQueryInfo().getQuery());
            extra.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberState()));
            ThreadManager.execute(() -> StatAgent.onExposure(statEvent, extra));
        }
    }

    /**
     * Same type order as reportBannerShow, but the last branch takes every banner that is neither
     * HD_REPLACE nor DOUBLE_PAGE and adds its query. Clicks are posted rather than executed.
     */
    public static void reportBannerClick(BannerUIData uiData, HashMap<String, String> extra) {
        extra.put("user_state", CameraAccountManager.pickByLoginState("sign_in","loginless","tourist"));
        if (uiData.getType() == BannerUIData.TYPE.HD_REPLACE) {
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_blurry_replace_click",
                    StrUtil.concat4("visual", "preview", "query_blurry_replace", "click"));
            ThreadManager.post(2,() -> StatAgent.onClick(statEvent, extra));
        }else if(uiData.getType() == BannerUIData.TYPE.DOUBLE_PAGE){
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_subfield_click",
                    StrUtil.concat4("visual", "preview", "query_subfield", "click"));
            ThreadManager.post(2,() -> StatAgent.onClick(statEvent, extra));
        }else{
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_tips_click",
                    StrUtil.concat4("visual", "preview", "query_tips", "click"));
            extra.put("query",uiData.getQueryInfo().getQuery());
            ThreadManager.post(2,() -> StatAgent.onClick(statEvent, extra));
        }
    }

    /**
     * Returns before writing anything for a null uiData. A banner of neither special type with no
     * query info gets user_state but sends no event.
     */
    public static void reportBannerClose(BannerUIData uiData, HashMap<String, String> extra) {
        if(uiData==null){
            return;
        }
        extra.put("user_state", CameraAccountManager.pickByLoginState("sign_in","loginless","tourist"));
        if (uiData.getType() == BannerUIData.TYPE.HD_REPLACE) {
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_blurry_replace_close_click",
                    StrUtil.concat4("visual", "preview", "query_blurry_replace", "click"));
            ThreadManager.post(2,() -> StatAgent.onClick(statEvent, extra));
        }else if(uiData.getType() == BannerUIData.TYPE.DOUBLE_PAGE){
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_subfield_close_click",
                    StrUtil.concat4("visual", "preview", "query_subfield", "click"));
            ThreadManager.post(2,() -> StatAgent.onClick(statEvent, extra));
        }else if (uiData.getQueryInfo() != null) {
            StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "query_tips_close",
                    StrUtil.concat4("visual", "preview", "query_tips", "close"));
            extra.put("query", uiData.getQueryInfo().getQuery());
            ThreadManager.post(2, () -> StatAgent.onClick(statEvent, extra));
        }
    }

    /**
     * Posts the close click with the caller's map as is.
     */
    public static void reportWuhenCloseClick(HashMap<String, String> extra) {
        StatEvent statEvent = StatEvent.ofBasic("page_visual_preview", "wuhen_close_click",
                StrUtil.concat4("visual", "preview", "wuhen_close", "click"));
        ThreadManager.post(2,() -> StatAgent.onClick(statEvent, extra));
    }

    /**
     * Click counterpart of reportDeleteReplaceShow, with the same defaults of "shoot" and
     * "default" and the same override order.
     */
    public static void reportDeleteReplaceClick(CyleRioContext context) {
        HashMap<String, String> stat = new HashMap<>();
        stat.putAll(context.buildBaseParams());
        stat.put("query_from", context.getParam(ConfigKeys.QUERY_FROM, "shoot"));
        stat.put("query_source", context.getParam(ConfigKeys.QUERY_SOURCE, "default"));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_preview", "delete_replace_click", StrUtil.concat4("visual", "preview", "delete_replace", "click"), "visual"), stat);
    }

    /**
     * Fills url and genre, sets is_all "0", and adds user_state in the posted task.
     */
    public static void reportCyleRioDeleteClick(HashMap<String, String> params,CyleRioViewModel viewModel,CyleRioContext context) {
        HashMap<String, String> statParams = fillCyleRioParams(params,viewModel,context);
        statParams.put("is_all","0");
        ThreadManager.post(2, () -> StatAgent.onClick(toolbarErase, addUserState(statParams)));
    }

    /**
     * Writes selected "1" or "0" into the caller's map, so it must be mutable, then clicks
     * filterApplyAll synchronously.
     */
    public static void reportSelectedState(Map<String, String> params,boolean isSelected){
        params.put("selected", isSelected ? "1" : "0");
        StatAgent.onClick(filterApplyAll, params);
    }

    /**
     * Both names come from the mapping helpers, so an unmapped type is sent as "unknown". The
     * values go out as a custom event on the page_visual_preview page.
     */
    public static void reportExportComplete(IExportManager.ExportResultType resultType,IExportManager.ExportType dstType,@NonNull HashMap<String, String> params) {
        params.put("export_type", exportTypeName(resultType));
        params.put("export_dst", exportDstName(dstType));
        StatAgent.onCustomEvent("page_visual_preview", 19999, "doc_export_complete", null, null, null, params);
    }

    /**
     * Adds the same type and destination names as reportExportComplete plus the error code and
     * message, then clicks exportFail synchronously.
     */
    public static void reportExportFailed(String errCode,String errMsg,IExportManager.ExportResultType resultType,IExportManager.ExportType dstType, @NonNull HashMap<String, String> params) {
        params.put("export_type", exportTypeName(resultType));
        params.put("export_dst", exportDstName(dstType));
        params.put("error_code", errCode);
        params.put("error_msg", errMsg);
        StatAgent.onClick(exportFail, params);
    }

    @Deprecated
    private static final StatEvent cameraImageComplete = StatEvent.ofBasic("page_visual_camera", "image_complete", StrUtil.concat4("visual", "camera", "image", "complete"));

    /**
     * ev_ct is set before the try, so it is always sent. If any put inside the try throws, the
     * exception is swallowed and the event still goes out with whatever keys were set before the
     * failure.
     */
    @Deprecated
    public static void reportScanEntry(String entry, String queryFrom) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ev_ct", "visual");
        try {
            stat.put("tab_type", CameraSubTabID.PAPER_SCAN.getTab());
            stat.put("sub_tab", CameraSubTabID.PAPER_SCAN.getSubTab());
            stat.put("entry", entry);
            stat.put("query_from", queryFrom);
            stat.put("qc_mode", "normal");
            stat.put("qc_type", "native");
        } catch (Throwable e) {
        }
        StatAgent.onClick(cameraImageComplete, stat);
    }

    /**
     * Only PDF, LONG_JPEG, JPEG and PRINT have names; every other value, such as SHARE_WX, falls
     * out of the switch to "unknown". A null resultType throws NullPointerException.
     */
    public static String exportTypeName(IExportManager.ExportResultType resultType) {
        switch (resultType) {
            case PDF:
                return "pdf";
            case LONG_JPEG:
                return "longpic";
            case JPEG:
                return "image";
            case PRINT:
                return "print";
        }
        return "unknown";
    }

    /**
     * Three destinations have names; any other value gives "unknown", and null throws
     * NullPointerException.
     */
    public static String exportDstName(IExportManager.ExportType exportType) {
        switch (exportType) {
            case LOCAL:
                return "local";
            case CLOUD_DRIVE:
                return "cloud_alvania";
            case LOCAL_AND_CLOUD_DRIVE:
                return "local_and_drive";
        }
        return "unknown";
    }

    /**
     * Clear-all click with the caller's map as is, sent synchronously.
     */
    public static void reportToolbarClear(HashMap<String, String> params) {
        StatAgent.onClick(topbarClearAll, params);
    }

    /**
     * Uses the returned map, so a null params still works. is_all is "0" and the click is
     * synchronous without user_state.
     */
    public static void reportToolBarSignClick(HashMap<String, String> params, CyleRioViewModel viewModel, CyleRioContext context) {
        HashMap<String, String> statParams = fillCyleRioParams(params, viewModel, context);
        statParams.put("is_all", "0");
        StatAgent.onClick(toolbarSign, statParams);
    }

    /**
     * Despite the annotations, both nulls are checked: a null page leaves the map untouched, and a
     * null map is returned as null. The same map instance is returned to allow chaining.
     */
    public static HashMap<String, String> putSourceId(@NonNull HashMap<String, String> params, @NonNull PaperResultPage page) {
        if (params != null && page != null) {
            params.put("source_id", page.getId());
        }
        return params;
    }

    /**
     * PDF, JPEG and PRINT map to their own way, and the seven share types map to SHARE. Every
     * other type, such as LONG_JPEG, leaves privilegeWay null, yet consume is still called with it
     * below. A null type throws NullPointerException at the switch.
     */
    public static void consumePrivilege(IExportManager.ExportResultType type, CyleRioContext editContext) {
        CameraPrivilegeConsumer.PrivilegeWay privilegeWay = null;
        switch (type) {
            case PDF:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.PDF;
                break;
            case JPEG:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.PHOTO;
                break;
            case PRINT:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.PRINT;
                break;
            case SHARE_DING_TALK:
            case SHARE_QQ:
            case SHARE_LINK:
            case SHARE_MORE:
            case SHARE_SMS:
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.SHARE;
                break;
        }
        // With a null context nothing is consumed at all, whatever the export type.
        if(editContext!=null){
            ArrayList<CameraPrivilegeConsumer.Function> functionList = new ArrayList<>();
            CameraPrivilegeConsumer.Function function = null;
            // The current filter type picks at most one function; a type outside the eight listed
            // cases adds none.
            switch (editContext.getFilterStore().getCurrentType()) {
                case 0:
                    function = CameraPrivilegeConsumer.Function.ORIGIN_FILTER;
                    break;
                case 4:
                    function = CameraPrivilegeConsumer.Function.BLACK_FILTER;
                    break;
                case 8:
                    function = CameraPrivilegeConsumer.Function.ENHANCE_FILTER;
                    break;
                case 16:
                    function = CameraPrivilegeConsumer.Function.BRIGHTEN_FILTER;
                    break;
                case 64:
                    function = CameraPrivilegeConsumer.Function.REMOVE_WATERMARK_FILTER;
                    break;
                case 128:
                    function = CameraPrivilegeConsumer.Function.DE_SCREEN_FILTER;
                    break;
                case 256:
                    function = CameraPrivilegeConsumer.Function.TONER_SAVE_FILTER;
                    break;
                case 1024:
                    function = CameraPrivilegeConsumer.Function.WIPE_WRITE;
                    break;
            }
            if (function != null) {
                functionList.add(function);
            }
            // has_sign must be exactly 1; any other value, such as 0 or 2, adds no SIGN_NAME
            // function.
            if (editContext.getUserOptState("has_sign") == 1) {
                functionList.add(CameraPrivilegeConsumer.Function.SIGN_NAME);
            }
            ArrayList<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
            // SCAN_EXPORT_PDF is added only for a PDF export. The sign, watermark and handwrite
            // privileges depend on the user state and filter, not on the export type.
            if (privilegeWay == CameraPrivilegeConsumer.PrivilegeWay.PDF) {
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_EXPORT_PDF);
            }
            if (editContext.getUserOptState("has_sign") == 1) {
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_SIGN);
            }
            if (editContext.getFilterStore().getCurrentType() == 64) {
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_WATERMARK);
            }
            if (editContext.getFilterStore().getCurrentType() == 1024) {
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_HANDWRITE);
            }
            // Example: a PDF export with filter type 64 and has_sign 1 passes functions
            // [REMOVE_WATERMARK_FILTER, SIGN_NAME], privileges [SCAN_EXPORT_PDF, SCAN_SIGN,
            // SCAN_WATERMARK] and way PDF. The source comes from the config, defaulting to
            // "default".
            CameraPrivilegeConsumer.consume(editContext.getConfigValue(ConfigKeys.SOURCE, "default"), functionList, privileges, privilegeWay, null);

        }
    }

    // 汇总每一页的图片类型，附加到统计参数中
    @NonNull
    public static HashMap<String, String> buildPaperTypeParams(Map<String, String> params, CyleRioViewModel viewModel) {
        // Works on a copy, so the caller's params map is never modified, and a null params yields
        // a map built only from the view model.
        HashMap<String, String> stat = new HashMap<>();
        if (params != null) {
            stat.putAll(params);
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> previewList = viewModel.getPaperPages();
        HashMap<String, PageTypeInfo> pageTypes;
        // A null page list passes a null map to PaperTypeStatHelper.buildTypeParams rather than an
        // empty one, so that helper decides what a missing list means.
        if (previewList == null) {
            pageTypes = null;
        } else {
            pageTypes = new HashMap<>();
            for (PaperImagePreviewViewModel<PaperResultPage> preview : previewList) {
                PaperResultPage page = preview.getData();
                int type = CameraScanPaperUtils.getPaperImageType(page);
                PageTypeInfo info = new PageTypeInfo(type);
                info.processed = page.getInfo().isProcessed();
                info.modified = page.getPaperModel().isDirty();
                // Entries are keyed by page id, so two pages with the same id keep only the later
                // one's type and flags.
                pageTypes.put(preview.getData().getId(), info);
            }
        }
        // A null result from buildTypeParams adds no type keys, and the copied params are kept as
        // they are.
        HashMap<String, String> typeParams = PaperTypeStatHelper.buildTypeParams(pageTypes);
        if (typeParams != null) {
            stat.putAll(typeParams);
        }
        // Every call sets pay_from, overwriting any pay_from from params, to "pay" or "free" as
        // needsPaidUnlock decides for all pages and the filter store.
        stat.put("pay_from", CameraScanPaperUtils.needsPaidUnlock(viewModel.getPaperPages(), viewModel.getFilterStore()) ? "pay" : "free");
        return stat;
    }

    @NonNull
    public static HashMap<String, String> fillCyleRioParams(@Nullable HashMap<String, String> stat, @NonNull CyleRioViewModel viewModel, @NonNull CyleRioContext editContext) {
        // A null stat is replaced by a new map. The caller only sees the filled keys through the
        // return value in that case.
        if (stat == null) {
            stat = new HashMap<>();
        }
        // With no current preview or no page info the map is returned unchanged, so url and genre
        // are then absent rather than empty.
        PaperImagePreviewViewModel<PaperResultPage> previewBean = viewModel.getCurrentPreview();
        if (previewBean != null) {
            PaperResultPage currentPaper = previewBean.getPageInfo();
            if (currentPaper != null) {
                // The filter is looked up by the current page's filter type. When the store has no
                // entry, genre is put as a null value, which HashMap accepts.
                CyleRioInfo cache = editContext.getFilterStore().getFilter(currentPaper.getInfo().getFilter().getType());
                String url = currentPaper.getOriginalImage().getUrl();
                stat.put("url", url);
                stat.put("genre", cache != null ? cache.getGenreType() : null);
            }
        }
        return stat;
    }

    @NonNull
    public static Map<String, String> addUserState(Map<String, String> params) {
        // Writes into the given map and returns the same instance. A null map throws
        // NullPointerException, and a read-only map fails on the put. The value is picked from
        // three strings by login state.
        params.put("user_state", CameraAccountManager.pickByLoginState("sign_in","loginless","tourist"));
        return params;
    }

    // 两个矩阵是否不同（误差 0.0001 以内视为相同）
    public static boolean isMatrixChanged(float[] matrix, float[] otherMatrix) {
        // Identical references, including two nulls, count as unchanged. Exactly one null, or a
        // length mismatch, counts as changed. For example, {1.0, 0.0} against {1.00005, 0.0}
        // differs by 0.00005, which is within tolerance, so the method returns false.
        if (matrix == otherMatrix) {
            return false;
        }
        if (matrix != null && otherMatrix != null) {
            if (matrix.length != otherMatrix.length) {
                return true;
            }
            for (int i = 0; i < matrix.length; i++) {
                if (Math.abs(matrix[i] - otherMatrix[i]) > 0.0001) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // 只补充 params 中还没有的 key
    @NonNull
    public static Map<String, String> mergeParams(@NonNull Map<String, String> params, Map<String, String> extra) {
        // Writes into params and returns it. For example, params {a:1} with extra {a:2, b:3} gives
        // {a:1, b:3}. A null extra leaves params as it was.
        if (extra != null) {
            for (String key : extra.keySet()) {
                if (params.containsKey(key)) {
                    continue;
                }
                params.put(key, extra.get(key));
            }
        }
        return params;
    }

    /**
     * Per-page entry of buildPaperTypeParams: type is fixed at construction, while processed and
     * modified are set afterwards from the page's info and paper model.
     */
    public static class PageTypeInfo {
        public boolean processed;
        public boolean modified;
        public final int type;

        public PageTypeInfo(@PaperImageType int type) {
            this.type = type;
        }
    }

    /** A page's image type and whether it carries a sign or a filter, for the filter stats. */
    public static class PageImageInfo {
        @PaperImageType
        public int imageType;
        public boolean hasSign;
        public boolean hasFilter;
    }

    public static class EditFlags {
        public boolean hasFilter;
        public boolean hasCrop;
        public boolean hasRotate;
        public boolean hasSign;
        public boolean hasErase;
    }

    /**
     * Whether each tab or entry has not been clicked yet in this window, for the "first_time" stat
     * params. The window sets the tab flags; each report clears its flag.
     */
    public static class FirstTimeClickState {
        public boolean wordClicked;
        public boolean excelClicked;
        public boolean imageClicked;
        public boolean filterClicked;
        public boolean pdfClicked;
        /**
         * These two start true while the other flags start false, so these record whether a first
         * click is still to come rather than whether a click happened.
         */
        public boolean isFirstTopWordClick = true;
        public boolean isFirstToolbarWordClick = true;
    }

}
