/*
 * Sends analytics for the universal camera result page. Each public report method either hands its
 * arguments to an installed hot patch under its own string key and returns, or builds the shared
 * parameter map through buildCommonParams, adds any event-specific fields, and passes the map to
 * StatAgent. Click and exposure events are described by StatEvent.ofWithArg, always with the page
 * name "page_visual_result" and the last argument "visual", varying only in event name and the
 * four parts given to StrUtil.concat4. The three custom events (goods time, OCR start, OCR end) go
 * through onCustomEvent with event id 19999. The static patch hook is the only shared state, so
 * the methods can be called in any order.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.result.CameraResultState;
import cameraparams.CameraParamKeys;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import ocr.OcrTextItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalResultStats {
    // Hot-patch hook; when a patch is installed, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Reports a select-all click carrying only the common parameters.
     */
    public static void reportSelectAllClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        // When a patch supports key "12", the arguments go to it in parameter order and the normal
        // report is skipped. Every method below opens the same way, each with its own key.
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{provider, viewModel});
            return;
        }
        // The common map is copied into a new HashMap before being sent, as in most click and
        // exposure reports below.
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "sellect_all_click", StrUtil.concat4("visual", "common_result", "sellect_all", "click"), "visual"), data);
    }

    /**
     * Reports a click on one suggested tool, adding its value under "sug_tool". A null sugTool is
     * stored as a null value, which HashMap allows.
     */
    public static void reportSugToolClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel, String sugTool) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{provider, viewModel, sugTool});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        data.put("sug_tool", sugTool);
        // The concat4 parts here match those of reportSugToolShow except for the last, "click"
        // instead of "show".
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "sug_tool_click", StrUtil.concat4("visual", "common_result", "sug_tool", "click"), "visual") , data);
    }

    /**
     * Reports a click that turns off the suggested tools, carrying the same three extra fields
     * that reportSugToolShow sends.
     */
    public static void reportSugToolOffClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel, String sugNum, String sugTool1, String sugTool2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{provider, viewModel, sugNum, sugTool1, sugTool2});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        data.put("sug_num", sugNum);
        data.put("sug_tool1", sugTool1);
        data.put("sug_tool2", sugTool2);
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "sug_tool_off_click", StrUtil.concat4("visual", "common_result", "sug_tool_off", "click"), "visual") , data);
    }

    /**
     * Reports an exposure of the suggested tools, passing the count and two tool values through
     * unchanged as strings.
     */
    public static void reportSugToolShow(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel, String sugNum, String sugTool1, String sugTool2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{provider, viewModel, sugNum, sugTool1, sugTool2});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        data.put("sug_num", sugNum);
        data.put("sug_tool1", sugTool1);
        data.put("sug_tool2", sugTool2);
        // onExposure rather than onClick marks this as a show event.
        StatAgent.onExposure(StatEvent.ofWithArg("page_visual_result", "sug_tool_show", StrUtil.concat4("visual", "common_result", "sug_tool", "show"), "visual"), data);
    }

    /**
     * Reports a watermark click with only the common parameters.
     */
    public static void reportWatermarkClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "watermark_click", StrUtil.concat4("visual", "common_result", "watermark", "click"), "visual"), data);
    }

    /**
     * Reports a click on OCR result text. Its concat4 parts ("text", "click") are the same as
     * those of reportGoodsResultTextClick, so only the event name tells the two apart.
     */
    public static void reportOcrResultTextClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_result_text_click", StrUtil.concat4("visual", "common_result", "text", "click"), "visual"), data);
    }

    /**
     * Builds the parameters shared by every report: four fixed pairs, two values read from the
     * provider with defaults, and the view model's entry title. Both arguments must be non-null in
     * the unpatched path, since each is dereferenced.
     */
    public static HashMap<String, String> buildCommonParams(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            // A patch may supply the whole map. Its result is cast to HashMap, so it must return
            // one.
            return (HashMap<String, String>) surgeon.surgeon$dispatch("34", new Object[]{provider, viewModel});
        }
        // A new map is built on each call, so callers that add keys to it directly
        // (reportGoodsTime, reportOcrStart, reportOcrEnd) affect no other caller.
        HashMap<String, String> params = new HashMap<>();
        // tab_type and sub_tab are both fixed to "common" for this page.
        params.put("tab_type", "common");
        params.put("sub_tab", "common");
        // If no entry is configured, the value "default" is sent.
        String sourceType = provider.getConfig(CameraParamKeys.ENTRY, "default");
        params.put("entry", sourceType);
        // If no query source is configured, the value "shoot" is sent.
        String from = provider.getConfig(CameraParamKeys.QUERY_FROM, "shoot");
        params.put("query_from", from);
        // qc_mode, qc_type and ev_ct are constants and do not depend on either argument.
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        // A null entry title becomes an empty string, so "origin_url" is present in every map,
        // whichever branch is taken.
        if (viewModel.getEntryTitle() != null) {
            params.put("origin_url", viewModel.getEntryTitle());
        } else {
            params.put("origin_url", "");
        }
        return params;
    }

    /**
     * Reports loading-time figures for the goods page as a custom event, combining provider
     * timings, view-model values and the two arguments.
     */
    public static void reportGoodsTime(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel, String webviewUrl, long goodsH5Time) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            // The primitive goodsH5Time is autoboxed to a Long to fit in the argument array.
            surgeon.surgeon$dispatch("31", new Object[]{provider, viewModel, webviewUrl, goodsH5Time});
            return;
        }
        // Missing timings default to 0 and are sent as "0". For example, with no shoot time
        // configured, "shoot_time" is "0".
        long shootTime = provider.getConfig(CameraParamKeys.SHOOT_TIME, 0L);
        long bitmapDecodeTime = provider.getConfig(CameraParamKeys.BMP_DECODE_TIME, 0L);
        // The map is used without copying, which is safe here because buildCommonParams returns a
        // new instance in the unpatched path.
        Map<String, String> data = buildCommonParams(provider, viewModel);
        data.put("shoot_time", String.valueOf(shootTime));
        data.put("bmp_decode_time", String.valueOf(bitmapDecodeTime));
        data.put("webview_url", webviewUrl);
        // These three keys are filled from the view-model getters exactly as written: the session
        // id, the entry timestamp and the entry id. Read the reported values by this mapping
        // rather than by the key names.
        data.put("request_cdn_url", viewModel.getSessionId());
        data.put("url_upload_time", String.valueOf(viewModel.getEntryTimestamp()));
        data.put("goods_load_time", String.valueOf(viewModel.getEntryId()));
        data.put("good_h5_time", String.valueOf(goodsH5Time));
        // Custom events here pass null and empty arguments around the id and event name;
        // reportOcrStart and reportOcrEnd send theirs the same way.
        StatAgent.onCustomEvent(null, 19999, "universal_goods_time", "", null, null, data);
    }

    /**
     * Reports the start of OCR with only the common parameters, as a custom event.
     */
    public static void reportOcrStart(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = buildCommonParams(provider, viewModel);
        StatAgent.onCustomEvent(null, 19999, "universal_ocr_start", "", null, null, data);
    }

    /**
     * Reports the end of OCR with its load time and counts. wordNum is boxed so that callers can
     * pass null.
     */
    public static void reportOcrEnd(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel, long ocrLoadTime, Integer wordNum, int wordBoxSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            // ocrLoadTime and wordBoxSize are autoboxed into the array along with the object
            // arguments.
            surgeon.surgeon$dispatch("33", new Object[]{provider, viewModel, ocrLoadTime, wordNum, wordBoxSize});
            return;
        }
        Map<String, String> data = buildCommonParams(provider, viewModel);
        data.put("ocr_load_time", String.valueOf(ocrLoadTime));
        // A null word count is sent as "0". A count of 12 is sent as "12".
        data.put("word_num", wordNum == null ? "0" : String.valueOf(wordNum));
        data.put("word_box_size", String.valueOf(wordBoxSize));
        StatAgent.onCustomEvent(null, 19999, "universal_ocr_end", "", null, null, data);
    }

    /**
     * Reports a back click and records which result tab was showing, based on the view model's
     * page index.
     */
    public static void reportBackClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        // The page index is read from a value holder and can be null when nothing has been set.
        Integer pageIndex = viewModel.getPageIndex().getValue();
        // The null check runs first, so a null index is never unboxed. Index 1 gives "ocr", while
        // null, 0, 2 or any other value gives "goods".
        if (pageIndex != null && pageIndex == 1) {
            data.put("result_tab", "ocr");
        } else {
            data.put("result_tab", "goods");
        }
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "back_click", StrUtil.concat4("visual", "common_result", "back", "click"), "visual"), data);
    }

    /**
     * Reports a change of the goods selection box.
     */
    public static void reportChangeBox(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "change_box", StrUtil.concat4("visual", "common_result", "goods_result", "change_box"), "visual"), data);
    }

    /**
     * Reports that the result page was shown and flags whether OCR text is present.
     */
    public static void reportResultShow(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        List<OcrTextItem> ocrTextItems = viewModel.getAnswerSections().getValue();
        // "1" only for a non-empty list. A null or empty answer list gives "0".
        data.put("ocr_text", ocrTextItems != null && !ocrTextItems.isEmpty() ? "1" : "0");
        StatAgent.onExposure(StatEvent.ofWithArg("page_visual_result", "result_show", StrUtil.concat4("visual", "common_result", "result", "show"), "visual"), data);
    }

    /**
     * Reports a click on an example word with only the common parameters.
     */
    public static void reportExpWordClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "exp_word_click", StrUtil.concat4("visual", "common_result", "exp_word", "click"), "visual"), data);
    }

    /**
     * Reports a picture change on the goods result.
     */
    public static void reportGoodsChangePic(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "goods_change_pic", StrUtil.concat4("visual", "common_result", "goods_result", "change_pic"), "visual"), data);
    }

    /**
     * Reports a picture move on the goods result.
     */
    public static void reportGoodsMovePic(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "goods_move_pic", StrUtil.concat4("visual", "common_result", "goods_result", "move_pic"), "visual"), data);
    }

    /**
     * Reports an exposure of the goods result.
     */
    public static void reportGoodsResultShow(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onExposure(StatEvent.ofWithArg("page_visual_result", "goods_result_show", StrUtil.concat4("visual", "common_result", "goods_result", "show"), "visual"), data);
    }

    /**
     * Reports a click on a goods result.
     */
    public static void reportGoodsResultClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "goods_result_click", StrUtil.concat4("visual", "common_result", "goods_result", "click"), "visual"), data);
    }

    /**
     * Reports a click on goods result text. It shares its concat4 parts with
     * reportOcrResultTextClick but has a different event name.
     */
    public static void reportGoodsResultTextClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "goods_result_text_click", StrUtil.concat4("visual", "common_result", "text", "click"), "visual"), data);
    }

    /**
     * Reports the left back action. It chooses "result_tab" with the same page-index rule as
     * reportBackClick.
     */
    public static void reportLeftBackClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        Integer pageIndex = viewModel.getPageIndex().getValue();
        // As in reportBackClick, only index 1 maps to "ocr"; null or any other value maps to
        // "goods".
        if (pageIndex != null && pageIndex == 1) {
            data.put("result_tab", "ocr");
        } else {
            data.put("result_tab", "goods");
        }
        // The event name "left_back" and the last part "left" are what separate this from the
        // "back_click" event.
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "left_back", StrUtil.concat4("visual", "common_result", "back", "left"), "visual"), data);
    }

    /**
     * Reports a move of the goods selection box.
     */
    public static void reportMoveBox(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "move_box", StrUtil.concat4("visual", "common_result", "goods_result", "move_box"), "visual"), data);
    }

    /**
     * Reports a picture change on the OCR result.
     */
    public static void reportOcrChangePic(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        // The third part "ocr_move_pic" is the same one reportOcrMovePic uses, so the two events
        // differ in event name and last part.
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_change_pic", StrUtil.concat4("visual", "common_result", "ocr_move_pic", "change_pic"), "visual"), data);
    }

    /**
     * Reports a click on OCR copy.
     */
    public static void reportOcrCopyClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_copy_click", StrUtil.concat4("visual", "common_result", "ocr_copy", "click"), "visual"), data);
    }

    /**
     * Reports a picture move on the OCR result.
     */
    public static void reportOcrMovePic(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_move_pic", StrUtil.concat4("visual", "common_result", "ocr_move_pic", "move_pic"), "visual"), data);
    }

    /**
     * Reports an exposure of a QR code result.
     */
    public static void reportQrcodeShow(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onExposure(StatEvent.ofWithArg("page_visual_result", "qrcode_show", StrUtil.concat4("visual", "common_result", "qrcode", "show"), "visual"), data);
    }

    /**
     * Reports a click on OCR search.
     */
    public static void reportOcrSearchClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_search_click", StrUtil.concat4("visual", "common_result", "ocr_search", "click"), "visual"), data);
    }

    /**
     * Reports a click on an OCR result.
     */
    public static void reportOcrResultClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_result_click", StrUtil.concat4("visual", "common_result", "ocr_result", "click"), "visual"), data);
    }

    /**
     * Reports the left action on an OCR result, sent as a click.
     */
    public static void reportOcrResultLeft(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "ocr_result_left", StrUtil.concat4("visual", "common_result", "ocr_result", "left"), "visual"), data);
    }

    /**
     * Reports a click on a QR code result. It pairs with the exposure sent by reportQrcodeShow,
     * using the same third part.
     */
    public static void reportQrcodeClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "qrcode_click", StrUtil.concat4("visual", "common_result", "qrcode", "click"), "visual"), data);
    }

    /**
     * Reports a click on repair with only the common parameters.
     */
    public static void reportRepairClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "repair_click", StrUtil.concat4("visual", "common_result", "repair", "click"), "visual"), data);
    }

    /**
     * Reports a click on scan with only the common parameters.
     */
    public static void reportScanClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "scan_click", StrUtil.concat4("visual", "common_result", "scan", "click"), "visual"), data);
    }

    /**
     * Reports cancelling select-all. Its event name and third part carry the same spelling as
     * reportSelectAllClick, with "_cancel" added.
     */
    public static void reportSelectAllCancelClick(CameraResultState.ResultConfigProvider provider, UniversalResultViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{provider, viewModel});
            return;
        }
        Map<String, String> data = new HashMap<>(buildCommonParams(provider, viewModel));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_result", "sellect_all_cancel_click", StrUtil.concat4("visual", "common_result", "sellect_all_cancel", "click"), "visual"), data);
    }
}
