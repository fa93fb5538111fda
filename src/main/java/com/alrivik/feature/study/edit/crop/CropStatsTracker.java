/*
 * Builds and sends analytics events for the crop editing page. Almost every public method starts
 * from the shared map of buildStatParams(CropContext), adds keys for its own event, and hands the
 * map to StatAgent as a click or an exposure on page "page_duguang_edit". logInformationUpload
 * goes through StatLogger instead, and logOcrRectInfo and onCropStart send custom event 19999 with
 * their own keys and no context. The methods are static and keep no state, so they can be called
 * in any order. Keys added after the base map replace its values, as image_number and query_from
 * do in logInformationUpload.
 */
package com.alrivik.feature.study.edit.crop;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatLogger;
import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import crop.jsapi.DetectRequestBuilder;

import util.StringUtils2;

import algorithm.AlgorithmResult2;

public class CropStatsTracker {

    // 多图裁边交互数据归档
    public static void logEditDelete(CropContext cropContext) {
        HashMap<String, String> pagerParams = new HashMap<>();
        pagerParams.putAll(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "edit_delete", StrUtil.concat4("visual", "duguang_edit", "edit", "delete"), "visual"), pagerParams);
    }

    public static void logDuguangEditShow(CropContext cropContext) {
        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.putAll(buildStatParams(cropContext));
        // query_num is added only for DefaultMultiCropContext, whose getPages() must be non-null
        // here because size() is called on it directly; other contexts send the base keys only.
        if (cropContext instanceof DefaultMultiCropContext) {
            pageParams.put("query_num", String.valueOf(((DefaultMultiCropContext) cropContext).getPages().size()));
        }
        // Sent through onExposure, unlike the click events of this class.
        StatAgent.onExposure(StatEvent.ofWithArg("page_duguang_edit", "duguang_edit_show", StrUtil.concat4("visual", "duguang_edit", "duguang_edit", "show"), "visual"), pageParams);
    }

    /**
     * Records one uploaded crop. An empty editType falls back to the context's edit type; with
     * detect set, both rectangles are logged as "-1" instead of formatted points; imageNumber 0 is
     * logged as "1"; queryFrom replaces the base query_from only when non-empty, otherwise the
     * context's value stays. Example: detect false and imageNumber 0 give image_number "1" and
     * both rectangles from PaperStats.formatPoints.
     */
    public static void logInformationUpload(
            CropContext cropContext,
            String originImageUrl,
            float[] originRect,
            float[] newRect,
            int imageNumber,
            String infoTaskID,
            String queryFrom,
            String editType,
            boolean detect,
            int rotation) {
        HashMap<String, String> logParam = new HashMap<>();
        logParam.putAll(buildStatParams(cropContext));
        logParam.put("ev_ct", "visual");
        if (StringUtils2.isEmpty(editType)) {
            editType = cropContext.getEditType();
        }
        logParam.put("edit_type", editType);
        String originRectStr;
        String rect;
        if (detect) {
            originRectStr = "-1";
            rect = "-1";
        } else {
            originRectStr = PaperStats.formatPoints(originRect);
            rect = PaperStats.formatPoints(newRect);
        }
        logParam.put("origin_rect", originRectStr);
        logParam.put("correct_rect", rect);
        logParam.put("origin_url", originImageUrl);
        // This always replaces the image_number from buildStatParams, so a CropContext2 page count
        // is overwritten by the caller's number.
        logParam.put("image_number", imageNumber != 0 ? String.valueOf(imageNumber) : "1");
        logParam.put("group_id", infoTaskID);
        if (!StringUtils2.isEmpty(queryFrom)) {
            logParam.put("query_from", queryFrom);
        }
        logParam.put("rotation", String.valueOf(rotation));
        // Sent through StatLogger with event id 19999 and a literal path, not through StatAgent
        // like the other context events.
        StatLogger.logCustomEvent("page_duguang_edit", 19999, "information_upload", "visual.duguang_edit.information.upload", logParam);
    }

    public static void logPictureSwitch(CropContext cropContext) {
        HashMap<String, String> pagerParams = new HashMap<>();
        pagerParams.putAll(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "picture_switch", StrUtil.concat4("visual", "duguang_edit", "picture", "switch"), "visual"), pagerParams);
    }

    public static void logPicEdit(CropContext cropContext, boolean isLine, boolean autoAdsorb) {
        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.putAll(buildStatParams(cropContext));
        StatEvent statEvent = StatEvent.ofWithArg("page_duguang_edit", "pic_edit", StrUtil.concat4("visual", "duguang_edit", "pic", "edit"), "visual");
        // Flags are logged as "1" or "0", as every flag key in this class is.
        pageParams.put("is_line", isLine ? "1" : "0");
        pageParams.put("auto_adsorb", autoAdsorb ? "1" : "0");
        StatAgent.onClick(statEvent, pageParams);
    }

    public static void logPicConfirm(CropContext cropContext) {
        HashMap<String, String> pFuncParams = new HashMap<>();
        pFuncParams.putAll(buildStatParams(cropContext));
        pFuncParams.put("edit_type", cropContext.getEditType());
        // apply_all comes from getAllPagesSelected() and is sent only for DefaultMultiCropContext.
        if (cropContext instanceof DefaultMultiCropContext) {
            pFuncParams.put("apply_all", (((DefaultMultiCropContext) cropContext).getAllPagesSelected() ? "1" : "0"));
        }
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "pic_confirm", StrUtil.concat4("visual", "duguang_edit", "pic", "confirm"), "visual"), pFuncParams);
    }

    public static void logPicAdd(CropContext cropContext) {
        HashMap<String, String> pFuncParams = new HashMap<>(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "pic_add", StrUtil.concat4("visual", "duguang_edit", "pic", "add"), "visual"), pFuncParams);
    }

    /**
     * logEditBoundary and logEditFullrange send the base keys only and differ just in the event
     * name.
     */
    public static void logEditBoundary(CropContext cropContext) {
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        pagerAExtraParams.putAll(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "edit_boundary", StrUtil.concat4("visual", "duguang_edit", "edit", "boundary"), "visual"), pagerAExtraParams);
    }

    public static void logEditFullrange(CropContext cropContext) {
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        pagerAExtraParams.putAll(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "edit_fullrange", StrUtil.concat4("visual", "duguang_edit", "edit", "fullrange"), "visual"), pagerAExtraParams);
    }

    public static void logEditExit(CropContext cropContext) {
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        pagerAExtraParams.putAll(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "edit_exit", StrUtil.concat4("visual", "duguang_edit", "edit", "exit"), "visual"), pagerAExtraParams);
    }

    /**
     * function is stored exactly as the caller passes it; HashMap accepts a null value, so no
     * check is made.
     */
    public static void logMultipageFunction(String function, CropContext cropContext) {
        Map<String, String> pFuncAttributes = new HashMap<>(buildStatParams(cropContext));
        pFuncAttributes.put("function", function);
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "multipage_function", StrUtil.concat4("visual", "duguang_edit", "multipage", "function"), "visual"), pFuncAttributes);
    }

    public static void logMultipageManage(CropContext cropContext) {
        Map<String, String> pFuncAttributes = new HashMap<>(buildStatParams(cropContext));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "multipage_manage", StrUtil.concat4("visual", "duguang_edit", "multipage", "manage"), "visual"), pFuncAttributes);
    }

    /**
     * Same event name as logMultipageManage, but sent as an exposure instead of a click.
     */
    public static void logMultipageManageShow(CropContext cropContext) {
        HashMap<String, String> pagerParams = new HashMap<>(buildStatParams(cropContext));
        StatAgent.onExposure(StatEvent.ofWithArg("page_duguang_edit", "multipage_manage", StrUtil.concat4("visual", "duguang_edit", "multipage", "manage"), "visual"), pagerParams);
    }

    /**
     * Click on the popup with the chosen function; logPicPopupTrigger sends the exposure of the
     * same pic_popup event, carrying only the trigger.
     */
    public static void logPicPopup(String trigger, String function, CropContext cropContext) {
        Map<String, String> pAExtraParams = new HashMap<>(buildStatParams(cropContext));
        pAExtraParams.put("trigger", trigger);
        pAExtraParams.put("function", function);
        pAExtraParams.put("edit_type", cropContext.getEditType());
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "pic_popup", StrUtil.concat4("visual", "duguang_edit", "pic", "popup"), "visual"), pAExtraParams);
    }

    public static void logPicPopupTrigger(String triggerSource, CropContext cropContext) {
        Map<String, String> pFuncAttributes = new HashMap<>(buildStatParams(cropContext));
        pFuncAttributes.put("trigger", triggerSource);
        pFuncAttributes.put("edit_type", cropContext.getEditType());
        StatAgent.onExposure(StatEvent.ofWithArg("page_duguang_edit", "pic_popup", StrUtil.concat4("visual", "duguang_edit", "pic", "popup"), "visual"), pFuncAttributes);
    }

    /**
     * edit_type is read from the context, as in logPicConfirm and both popup events.
     */
    public static void logRotateClick(CropContext cropContext) {
        HashMap<String, String> pagerAttributes = new HashMap<>();
        pagerAttributes.putAll(buildStatParams(cropContext));
        pagerAttributes.put("edit_type", cropContext.getEditType());
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "rotate_click", StrUtil.concat4("visual", "duguang_edit", "rotate", "click"), "visual"), pagerAttributes);
    }

    /**
     * Sends counts without any context keys. is_single is "1" only when rangeNumber is exactly 1,
     * and has_rect is "1" only when the two counts are equal. Example: rangeNumber 3 and
     * detectNumber 2 give is_single "0", sum "3", detectNum "2" and has_rect "0".
     */
    public static void logOcrRectInfo(int rangeNumber, int detectNumber, String queryType) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("biz", queryType);
        kv.put("ev_ct", "visual");
        kv.put("is_single", rangeNumber == 1 ? "1" : "0");
        kv.put("sum", String.valueOf(rangeNumber));
        kv.put("detectNum", String.valueOf(detectNumber));
        kv.put("has_rect", rangeNumber == detectNumber ? "1" : "0");
        // Only the event id, the event name and the map are given; every other argument is null or
        // an empty string.
        StatAgent.onCustomEvent(
                null,
                19999,
                "ocr_dct_rect_info",
                "",
                null,
                null,
                kv);
    }

    /** A crop run started: its page count, how many pages were cropped by hand, and its entry. */
    public static void onCropStart(int total, int manualCount, String entry) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("ev_ct", "visual");
        kv.put("sum", String.valueOf(total));
        kv.put("manual_num", String.valueOf(manualCount));
        kv.put("entry", entry);
        // Like logOcrRectInfo, this is custom event 19999 with no context keys, so entry comes
        // only from the caller.
        StatAgent.onCustomEvent(
                null,
                19999,
                "ocr_crop_start",
                "",
                null,
                null,
                kv);
    }

    /**
     * open is "1" when the correct switch is turned on and "0" when it is turned off.
     */
    public static void logCropCorrectSwitch(CropContext cropContext, boolean isOn) {
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        pagerAExtraParams.putAll(buildStatParams(cropContext));
        pagerAExtraParams.put("open", isOn ? "1" : "0");
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "crop_correct_switch", StrUtil.concat4("visual", "duguang_edit", "correct", "switch"), "visual"), pagerAExtraParams);
    }

    /**
     * Uses the DetectRequestBuilder overload, so the base keys come from the algorithm result's
     * request instead of a CropContext and are left out when that request is null; algoResult
     * itself must be non-null. Both rectangles are always formatted, with no "-1" case as in
     * logInformationUpload.
     */
    public static void logNoResultShow(AlgorithmResult2 algoResult, String editType, String originUrl, int imageCount) {
        StatEvent statEvent = StatEvent.ofWithArg("page_duguang_edit", "noresult_show", StrUtil.concat4("visual", "duguang_edit", "noresult", "show"), "visual");
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        DetectRequestBuilder dr = algoResult.getRequestBuilder();
        pagerAExtraParams.putAll(buildStatParams(dr));
        pagerAExtraParams.put("edit_type", editType);
        pagerAExtraParams.put("origin_rect", PaperStats.formatPoints(algoResult.getOriginRect()));
        pagerAExtraParams.put("origin_url", originUrl);
        pagerAExtraParams.put("correct_rect", PaperStats.formatPoints(algoResult.getCorrectRect()));
        pagerAExtraParams.put("image_number", String.valueOf(imageCount));
        StatAgent.onExposure(statEvent, pagerAExtraParams);
    }

    public static void logCropApplyAll(CropContext cropContext, boolean isOn) {
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        pagerAExtraParams.putAll(buildStatParams(cropContext));
        pagerAExtraParams.put("open", isOn ? "1" : "0");
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "crop_apply_all", StrUtil.concat4("visual", "duguang_edit", "apply", "all"), "visual"), pagerAExtraParams);
    }

    /**
     * The three DefaultMultiCropContext methods below all add query_num from getPages().size(), so
     * the page list must be set before they are called.
     */
    public static void logPageTurningClick(DefaultMultiCropContext context) {
        HashMap<String, String> pAExtraParams = new HashMap<>();
        pAExtraParams.putAll(buildStatParams(context));
        pAExtraParams.put("query_num", String.valueOf(context.getPages().size()));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "page_turning_click", StrUtil.concat4("visual", "duguang_edit", "page_turning", "click"), "visual"), pAExtraParams);
    }

    public static void logPageTurningShow(DefaultMultiCropContext context) {
        HashMap<String, String> pagerAExtraParams = new HashMap<>();
        pagerAExtraParams.putAll(buildStatParams(context));
        pagerAExtraParams.put("query_num", String.valueOf(context.getPages().size()));
        StatAgent.onExposure(StatEvent.ofWithArg("page_duguang_edit", "page_turning_show", StrUtil.concat4("visual", "duguang_edit", "page_turning", "show"), "visual"), pagerAExtraParams);
    }

    public static void logCutPageDelete(DefaultMultiCropContext context) {
        HashMap<String, String> clickParam = new HashMap<>();
        clickParam.putAll(buildStatParams(context));
        clickParam.put("query_num", String.valueOf(context.getPages().size()));
        StatAgent.onClick(StatEvent.ofWithArg("page_duguang_edit", "cut_page_delete_click", StrUtil.concat4("visual", "duguang_edit", "delete", "click"), "visual"), clickParam);
    }

    /**
     * Common keys for every context event. tab_type falls back to "duguang" when empty; qc_mode
     * and qc_type are fixed; the other values are copied as they are and may be null. image_number
     * is the size of getEffectivePages() for a CropContext2, which falls back to the crop info's
     * results, and "1" when that list is null or for any other context. Example: three pages give
     * "3", and an empty list gives "0".
     */
    public static Map<String, String> buildStatParams(CropContext cropContext) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("tab_type", !StringUtils2.isEmpty(cropContext.getTabType()) ? cropContext.getTabType() : "duguang");
        extraMap.put("sub_tab", cropContext.getSubTab());
        extraMap.put("entry", cropContext.getEntry());
        extraMap.put("qc_mode", "normal");
        extraMap.put("qc_type", "native");
        extraMap.put("query_source", cropContext.getQuerySource());
        extraMap.put("query_from", cropContext.getQueryFrom());
        extraMap.put("function_source", cropContext.getFunctionSource());
        if (cropContext instanceof CropContext2) {
            List<AlgorithmResult2> pages = ((CropContext2) cropContext).getEffectivePages();
            extraMap.put("image_number", pages != null ? String.valueOf(pages.size()) : "1");
        } else {
            extraMap.put("image_number", "1");
        }
        // Only a CropContext2 opened from an external PDF gets these two keys, with source taken
        // from MeltaBexPdfIntentHelper.Params.SOURCE.
        if (cropContext instanceof CropContext2
                && ((CropContext2) cropContext).isFromExternalPdf()) {
            extraMap.put("page_entry", "external_pdf_tools");
            extraMap.put("source", MeltaBexPdfIntentHelper.Params.SOURCE);
        }
        return extraMap;
    }

    /**
     * Variant used by logNoResultShow: a null request gives an empty map, tab_type is fixed to
     * "duguang" with no fallback, and neither image_number nor function_source is set.
     */
    private static Map<String, String> buildStatParams(DetectRequestBuilder detectRequest) {
        HashMap<String, String> extraMap = new HashMap<>();
        if (detectRequest != null) {
            extraMap.put("tab_type", "duguang");
            extraMap.put("sub_tab", detectRequest.getSourcePath());
            extraMap.put("entry", detectRequest.getOutputPath());
            extraMap.put("qc_mode", "normal");
            extraMap.put("qc_type", "native");
            extraMap.put("query_source", detectRequest.getExtra());
            extraMap.put("query_from", detectRequest.getTag());
        }
        return extraMap;
    }

    /**
     * Maps the action to its analytics label, with REORDER becoming "rank"; null, or an action
     * outside these three cases, gives null.
     */
    public static String actionToString(IMultiCropListener.Action action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case ADD_MORE:
                return "add";
            case REPLACE:
                return "replace";
            case REORDER:
                return "rank";
        }
        return null;
    }

}
