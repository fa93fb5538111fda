/*
 * Builds the JSON for one recognised picture and decides whether to open the web result page, as
 * one node of a processing chain. processInner is the entry point. It takes the shared
 * AlgorithmResult2 and the request id from the NodeContext, then builds the JSON with
 * buildCallbackJson and fillResultData and checks it with hasValidContent. It then either opens
 * the page through openResultPage, whose URL comes from baseUrl or buildResultUrl plus
 * extraParams, or reports a failure; each outcome goes to the ResultCallback and, when isSameGroup
 * holds, is cached on resultPage with status 0, 1 or 2. The chained setters must be called before
 * the node runs, since processInner and openResultPage read the fields they set.
 */
package app.ocr.process;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import edit.smartdet.CropQuadParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.AssetKeepAliveRunnable;
import com.alrivik.feature.study.edit.KeepAliveTask;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropStatsTracker;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.dococr.OcrCacheManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import guide.GuideHelper;

import jsbridge.JsCallback;

import util.StringUtils2;

import elrator.AppWorkerHelper;

import crop.jsapi.DetectRequestBuilder;

import app.scan.model.CropResult;

import app.study.process.CameraOnlineConfig;

import urlparams.ReaderUrlParams;

import trace.TraceContext;

import messaging.MessageBus;

import appstate.EventBusHolder;

import algorithm.AlgorithmResult2;

import aimodel.AiModelConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic arguments match processInner: a CropResult comes in, a Boolean goes out through the
 * ResultCallback, and AlgorithmResult2 is the data shared through the NodeContext.
 */
public class UpdateResultNode extends IProcessNode<CropResult, Boolean, AlgorithmResult2> {
    /**
     * Checked at the top of every method. When InstrumentAPI.support reports that it handles that
     * method's key, the call and its arguments go to surgeon$dispatch and the body below is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * OCR识别结果回调
     */
    protected final ResultPageCallback resultPage;

    /**
     * Compared case-insensitively with resultPage's group id in isSameGroup, and sent as groupId
     * in the callback JSON.
     */
    private String groupId; //用于多张处理

    /**
     * When non-empty, openResultPage uses this URL instead of buildResultUrl and appends
     * entry=entryTab and source=bizType to it.
     */
    private String baseUrl;
    /**
     * When true and resultPage is not finished, a valid result only turns on PDF editing instead
     * of opening the page. It also stops the empty-result path from opening or finishing the page.
     */
    protected boolean pendingLoad = false; //是否延迟打开结果页
    private boolean skipCorrect = false; // 是否跳过校正
    private String entryTab = "camera_wordform_entrytab"; // 如果提供baseUrl，就用这里的值替换entry参数
    /**
     * The constructor that takes only the helper sets this to 1. It is sent as sumPics, and
     * logNoResultShow receives 1 in its place when the value is 0 or less.
     */
    private int picCount = 0;
    /**
     * The empty-content path acts on the page only in the node whose picIdx equals this value.
     */
    private int curPicIdx = 0;
    /**
     * This node's picture index. It is the key for every setCacheResult call, and processInner
     * compares it with curPicIdx.
     */
    private int picIdx = 0;
    private boolean showErrorToast = true; // 识别错误时是否展示提示
    /**
     * Appended to the result URL after entry and source. Because addExtraParams merges with
     * putAll, a key given twice keeps the last value.
     */
    private final HashMap<String, String> extraParams = new HashMap<>();
    /**
     * One flag drives W_ENTER_ANI, W_EXIT_ANI and needRestore together, so they can't differ.
     */
    private boolean enterAnimation = true;

    /**
     * Single-picture form. groupId stays null, and picIdx and curPicIdx are both 0, so they match
     * and the empty-content path can act.
     */
    public UpdateResultNode(@NonNull WebResultJsEventHelper helper) {
        super("UpdateResultData");
        resultPage = helper;
        picCount = 1;
    }

    /**
     * Multi-picture form. Example: a batch of 3 whose last picture is index 2 gives picCount 3,
     * curPicIdx 2, and picIdx 0, 1 or 2 for the three nodes.
     */
    public UpdateResultNode(@NonNull ResultPageCallback callback, String groupId, int picCount, int curPicIdx, int picIdx) {
        super("UpdateResultData");
        resultPage = callback;
        this.groupId = groupId;
        this.picCount = picCount;
        this.curPicIdx = curPicIdx;
        this.picIdx = picIdx;
    }

    /**
     * 填充空数据
     */
    private void fillEmptyData(JSONObject jsonObject, AlgorithmResult2 data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, jsonObject, data});
            return;
        }
        // Only the origin image id and url from the shared data are added. A failure, including a
        // null jsonObject left by a failed buildCallbackJson, is logged and not thrown, so the
        // null-result path in processInner carries on.
        try {
            jsonObject.putOpt("originImageId", data.getOriginImageId());
            jsonObject.putOpt("originImageUrl", data.getOriginImageUrl());
            ULog.i("WholeOcrMgr", "empty data is " + jsonObject.toString());
        } catch (Throwable throwable) {
            ULog.i("WholeOcrMgr", "fill empty data failed " + throwable.toString());
        }
    }

    /**
     * 格式化裁切范围
     */
    public static String cropRectsToString(float[] r) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{r});
        }
        StringBuilder sb = new StringBuilder();
        // Output is produced only for exactly eight values; null or any other length gives an
        // empty string, which fillResultData treats as no rectangle. Example: {0,0,1,0,1,1,0,1}
        // becomes "0.0,0.0,1.0,0.0,1.0,1.0,0.0,1.0".
        if (r != null && r.length == 8) {
            for (int i = 0; i < r.length; i++) {
                sb.append(r[i]);
                if (i != r.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * build result page url
     */
    public static String buildResultUrl(String type, String entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{type, entry});
        }
        // Each known type picks a URL. An unknown type, or a branch that leaves result empty,
        // falls through to the general page after the switch.
        String result = null;
        switch (type) {
            case "word":
                // A non-empty local setting wins for word. Otherwise the online-table page is used
                // only when that feature is enabled; if neither applies, result stays null and the
                // fallback below is taken.
                String word_res_url = SettingFlags.getString("camera_word_result_url", "");
                if (!TextUtils.isEmpty(word_res_url)) {
                    word_res_url = URLUtil.appendParam(word_res_url, "entry", entry, true);
                    result = URLUtil.appendParam(word_res_url, "source", type, true);
                } else if (CameraOnlineConfig.isOnlineTableEnabled()) {
                    result = CameraOnlineConfig.getExcelPageUrl();
                    result = URLUtil.appendParam(result, "entry", entry, true);
                    result = URLUtil.appendParam(result, "source", type, true);
                }
                break;
            case "pictureword":
                // This environment-dependent URL is only the default passed to the remote config
                // lookup.
                String newUrl = CameraDevSettings.isPubEnv() ? "https://pre-onepage.pages.example/blm/word-378-1169/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401&webCompass=true&entry=inner_from_word&support_word_recognize=1&qk_tool_stat=true&qk_tool_id=scan_zhuanword#/?tab=1&tableTabType=3&quark_ignore_history=true&isContinueAdd=true&curPageIndex=0&windowWidth=376&windowHeight=781" :
                        "https://vt.pages.example/blm/word-378-1169/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401&webCompass=true&entry=inner_from_word&support_word_recognize=1&qk_tool_stat=true&qk_tool_id=scan_zhuanword#/?tab=1&tableTabType=3&quark_ignore_history=true&isContinueAdd=true&curPageIndex=0&windowWidth=376&windowHeight=781";
                result = CMSService.getInstance().getParamConfig("camera_picture_word_page_url_new",
                        newUrl);
                // add support_word_recognize param
                result = URLUtil.appendParam(result, "support_word_recognize", AiModelConfigManager.AiToolErrorReporter.isEnabled() ? "1" : "0", true);
                // Unlike word and the fallback, this branch never appends entry. The entry value
                // is placed only by replacing a {0} placeholder, so a configured URL without {0}
                // gets none.
                result = URLUtil.appendParam(result, "qk_tool_stat", "true", true);
                result = URLUtil.appendParam(result, "qk_tool_id", "scan_zhuanword", true);
                result = result.replace("{0}", entry);
                break;
            case "table":
                // The table and formula URLs come straight from config, and this method adds no
                // entry or source parameters to them.
                result = CMSService.getInstance().getParamConfig("camera_table_page_url",
                        "https://h5.search.example/blm/camera-word-result-128/index?uc_biz_str=" +
                                "OPT%3ABACK_BTN_STYLE%400%7C" +
                                "qk_enable_gesture%3Afalse%7C" +
                                "OPT%3ATOOLBAR_STYLE%400%7C" +
                                "OPT%3AS_BAR_BG_COLOR%40FFFFFF%7C" +
                                "OPT%3AW_PAGE_REFRESH%400%7C" +
                                "OPT%3AS_BAR_MODE%401%7C" +
                                "OPT%3APASTE_MENU_DISABLE%401%7C" +
                                "OPT%3AFREE_COPY_MENU_SVIP_LIMIT%401" +
                                "&1=1#/");
                break;
            case "formula":
                String formulaUrl;
                if (CameraDevSettings.isPubEnv()) {
                    formulaUrl = "https" + "://pub-vt.pages.example/blm/formula-identify-235/index?uc_biz_str=" +
                            "OPT%3ABACK_BTN_STYLE%400%7C" +
                            "qk_enable_gesture%3Afalse%7C" +
                            "OPT%3ATOOLBAR_STYLE%400%7C" +
                            "OPT%3AS_BAR_BG_COLOR%40FFFFFF%7C" +
                            "OPT%3AW_PAGE_REFRESH%400%7C" +
                            "OPT%3AS_BAR_MODE%401%7C" +
                            "OPT%3APASTE_MENU_DISABLE%401&webCompass=true&" +
                            "1=1#/calibration-formula?nav=FORMUAL&switchNav=0&entry=formula&source=tab";
                } else {
                    formulaUrl = "https" + "://vt.pages.example/blm/formula-identify-235/index?uc_biz_str=" +
                            "OPT%3ABACK_BTN_STYLE%400%7C" +
                            "qk_enable_gesture%3Afalse%7C" +
                            "OPT%3ATOOLBAR_STYLE%400%7C" +
                            "OPT%3AS_BAR_BG_COLOR%40FFFFFF%7C" +
                            "OPT%3AW_PAGE_REFRESH%400%7C" +
                            "OPT%3AS_BAR_MODE%401%7C" +
                            "OPT%3APASTE_MENU_DISABLE%401&webCompass=true&" +
                            "1=1#/calibration-formula?nav=FORMUAL&switchNav=0&entry=formula&source=tab";
                }
                result = CMSService.getInstance().getParamConfig("camera_formulate_page_url", formulaUrl);
                break;
        }

        // Covers unknown types and empty config results. Only this path and the word path append
        // both entry and source.
        if (TextUtils.isEmpty(result)) {
            result = CMSService.getInstance().getParamConfig("camera_new_result_page_url_new",
                    "https" + "://vt.pages.example/blm/word-378-1169/index/?uc_biz_str=" +
                            "OPT%3ABACK_BTN_STYLE%400%7C" +
                            "qk_enable_gesture%3Afalse%7C" +
                            "OPT%3ATOOLBAR_STYLE%400%7C" +
                            "OPT%3AW_PAGE_REFRESH%400%7C" +
                            "OPT%3AS_BAR_MODE%400%7C" +
                            "OPT%3APASTE_MENU_DISABLE%401%7C" +
                            "OPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7C" +
                            "OPT%3AIMMERSIVE%401%7C" +
                            "OPT%3AWEB_MENU_DISABLE%401&webCompass=true#/text?quark_ignore_history=true&tableTabType=3");
            result = URLUtil.appendParam(result, "entry", entry, true);
            result = URLUtil.appendParam(result, "source", type, true);
        }
        String host = SettingFlags.getString("camera_word_url_host", "");
        if (!TextUtils.isEmpty(host)) {
            String origin_host = URLUtil.getHost(result);
            //替换为配置的host
            result = result.replaceFirst("http://" + origin_host, host).replaceFirst("https://" + origin_host, host);
        }
        return result;
    }

    /**
     * Merges into the existing map and ignores null. Returns this so the call can be chained.
     */
    public UpdateResultNode addExtraParams(HashMap<String, String> extras) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("14", new Object[]{this, extras});
        }
        if (extras != null) {
            extraParams.putAll(extras);
        }
        return this;
    }

    /**
     * Decides whether a recognition result has anything worth showing. A null result is never
     * valid.
     */
    protected boolean hasValidContent(JSONObject resultData, String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return ((Boolean) surgeon.surgeon$dispatch("17", new Object[]{this, resultData, type})).booleanValue();
        }
        if (resultData == null) {
            return false;
        }
        try {
            // Version 3 or 4 with fancyFormattedResult passes whatever the type is.
            if (resultData.optInt("version", 0) == 3 || resultData.optInt("version", 0) == 4) {
                if (resultData.has("fancyFormattedResult")) {
                    return true;
                }
            }

            // A formula needs a non-empty formula_info array. pictureword and pdf pass only with
            // display_xml and otherwise fall through to the word count checks below. pdf_origin
            // always passes.
            if ("formula".equals(type)) {
                JSONArray formulaArray = resultData.optJSONArray("formula_info");
                return formulaArray != null && formulaArray.length() > 0;
            } else if ("pictureword".equals(type) && resultData.has("display_xml")) {
                return true;
            } else if ("pdf".equals(type) && resultData.has("display_xml")) {
                return true;
            } else if ("pdf_origin".equals(type)) {
                return true;
            }
            // The default "0" makes a result without wordNum fail. Example: "12" goes on to the
            // has_content check, "0" returns false. A non-numeric value makes parseInt throw, and
            // the catch leaves the result valid.
            String wordNumStr = resultData.optString("wordNum", "0");
            if (!StringUtils2.isEmpty(wordNumStr)) {
                int wordNum = Integer.parseInt(wordNumStr);
                if (wordNum == 0) {
                    return false;
                }
            }
            // A missing has_content counts as true, so only an explicit false rejects the result
            // here.
            if (!resultData.optBoolean("has_content", true)) {
                return false;
            }
        } catch (Throwable t) {

        }
        // Also reached after any exception in the checks above, so a malformed result counts as
        // valid.
        return true;
    }

    /**
     * Guards every setCacheResult call, so a result whose group id differs from the one resultPage
     * holds is not cached. When either id is empty the result is treated as the same group.
     * Example: "ABC" and "abc" match.
     */
    protected boolean isSameGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return ((Boolean) surgeon.surgeon$dispatch("15", new Object[]{this})).booleanValue();
        }
        String cacheGroupId = resultPage.getGroupId();
        String currentGroupId = groupId;
        if (!StringUtils2.isEmpty(currentGroupId) && !StringUtils2.isEmpty(cacheGroupId)) {
            return StringUtils2.equalsIgnoreCase(currentGroupId, cacheGroupId);
        }
        return true;
    }

    /**
     * Called last inside fillResultData's try block. The body does nothing beyond the dispatcher
     * check, and since the method is protected a subclass can override it to add fields; any
     * exception it throws is caught by fillResultData.
     */
    protected void onAfterFill(JSONObject jsonObject, CropResult cropResult, AlgorithmResult2 data, String editType) throws JSONException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, jsonObject, cropResult, data, editType});
        }
    }

    // 组装json数据
    protected void fillResultData(JSONObject jsonObject, @NonNull CropResult cropResult, AlgorithmResult2 data, String editType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, jsonObject, cropResult, data, editType});
            return;
        }
        try {
            // Copies the crop image url into the shared data first, so later readers of data and
            // the JSON refer to the same image.
            data.setImageUrl(cropResult.getImageUrl());
            jsonObject.putOpt("originImageId", cropResult.getImageId());
            jsonObject.putOpt("originImageUrl", cropResult.getImageUrl());
            jsonObject.putOpt("rotate", data.getRotate());
            // Sends the string "1" unless setSkipCorrect(true) was called.
            jsonObject.putOpt("needCorrect", !skipCorrect ? "1" : "0");
            if (!StringUtils2.isEmpty(cropResult.getChid())) {
                jsonObject.putOpt("chid", cropResult.getChid());
            }
            // An empty string from cropRectsToString (null or not eight values) leaves the key
            // out.
            String cropRect = cropRectsToString(data.cropRectF);
            if (!StringUtils2.isEmpty(cropRect)) {
                jsonObject.putOpt("cropRects", cropRect);
            }
            String detectRects = cropRectsToString(data.getDetectRects());
            if (!StringUtils2.isEmpty(detectRects)) {
                jsonObject.putOpt("detectRects", detectRects);
            }
            // extParams
            JSONObject extParams = new JSONObject();
            // add sub tab
            DetectRequestBuilder request = data.getDetectRequest();
            // Fills extParams from the detect request. A non-empty source on data then overwrites
            // the request's source.
            if (data.getDetectRequest() != null) {
                extParams.put("sub_tab", request.getSourcePath());
                extParams.put("from", request.getTag());
                extParams.put("entry", request.getOutputPath());
                extParams.put("source", request.getExtra());
            }
            if (!StringUtils2.isEmpty(data.getSource())) {
                extParams.put("source", data.getSource());
            }

            String exportArgs = data.getExportArgs();
            // When export args are present, use_new_proto is set to true alongside them.
            if (exportArgs != null) {
                extParams.put("export_args", exportArgs);
                extParams.put("use_new_proto", true);
            }

            jsonObject.put("extFromJs", data.getExtFromJs());

            jsonObject.putOpt("resultData", cropResult.getResultData());
            jsonObject.putOpt("success", "1");
            extParams.put("edit_type", editType);
            jsonObject.putOpt("extParams", extParams);
            // OCR结果缓存
            if (ShareExportConstants.isOcrCacheEnabled()) {
                // The OCR cache key prefers the req_rect extra. Otherwise it falls back to the
                // formatted crop rect, which may be an empty string.
                if (!TextUtils.isEmpty(cropResult.getExtraMap().get("req_rect"))) {
                    OcrCacheManager.getInstance().saveCache(cropResult.getImageUrl(), cropResult.getExtraMap().get("req_rect"), cropResult.getOcrResult());
                } else {
                    OcrCacheManager.getInstance().saveCache(cropResult.getImageUrl(), cropRect, cropResult.getOcrResult());
                }
            }

            onAfterFill(jsonObject, cropResult, data, editType);
        } catch (Exception e) {
            Logger2.logStack();
        }
    }


    protected int getPicCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return ((Integer) surgeon.surgeon$dispatch("10", new Object[]{this})).intValue();
        }
        return picCount;
    }

    /**
     * Chained setter. It controls the needCorrect value that fillResultData writes.
     */
    public UpdateResultNode setSkipCorrect(boolean skip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(skip)});
        }
        skipCorrect = skip;
        return this;
    }

    protected void openResultPage(String bizType, JSONObject jsonObject) {
        String url;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, bizType, jsonObject});
            return;
        } else if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl;
            url = URLUtil.appendParam(url, "entry", entryTab, true);
            url = URLUtil.appendParam(url, "source", bizType, true);
        } else {
            url = buildResultUrl(bizType, entryTab);
        }
        // The extras come after entry and source, so an extra with the same key is appended over
        // them by appendParam.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            url = URLUtil.appendParam(url, entry.getKey(), entry.getValue(), true);
        }
        // The export guide flag is added only when GuideHelper reports the guide should be shown.
        if (GuideHelper.shouldShowExportGuide()) {
            url = URLUtil.appendParam(url, "should_show_export_guide", "1", true);
        }

        // This path is on when the config is absent, because the default is "1". The comparison
        // ignores case.
        boolean useNewNavOCR = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_camera_word_use_app_state", "1"));
        if (useNewNavOCR) {
            try {
                JSONObject sdkShowWindowParams = new JSONObject();
                sdkShowWindowParams.put("url", url);
                sdkShowWindowParams.put("window_group", "camera");
                sdkShowWindowParams.put("window_alias", "OCR_RESULT_PAGE");

                // The event payload is the last result resultPage holds, unless this call's JSON
                // is for picture 0, which then takes its place. A JSON without picIdx reads as -1
                // and doesn't take the place.
                JSONObject lastResultJson = resultPage.getLastResultJson();
                if (jsonObject != null && jsonObject.optInt("picIdx", -1) == 0) {
                    lastResultJson = jsonObject;
                }
                if (lastResultJson != null) {
                    String eventName = null;
                    // Only the word, picture-word and table tabs map to restore events. Other
                    // types skip the post, but member_info is still written into the JSON.
                    if (StringUtils2.equals(bizType, CameraSubTabID.WORD.getUniqueTabId())) {
                        eventName = "word_378_restore_text";
                    } else if (StringUtils2.equals(bizType, CameraSubTabID.PICTURE_WORD.getUniqueTabId())) {
                        eventName = "word_378_restore_word";
                    } else if (StringUtils2.equalsIgnoreCase(bizType, CameraSubTabID.TABLE.getUniqueTabId())) {
                        eventName = "word_378_restore_excel";
                    }

                    ScanMemberInfo memberInfo = MemberManager.getInstance().getMemberInfo();
                    if (memberInfo != null) {
                        try {
                            // member_info is written into the payload object itself, so it also
                            // stays in resultPage's last result or in this call's JSON.
                            lastResultJson.put("member_info", JSON.toJSON(memberInfo));
                        } catch (Throwable throwable) {
                        }
                    }

                    if (!StringUtils2.isEmpty(eventName)) {
                        // push到event总线
                        EventBusHolder.getInstance().post(eventName, lastResultJson);
                    }
                }
            } catch (Throwable throwable) {
                // Errors in the event block are logged and don't stop the page from loading below.
                CrashLogger.logException(throwable);
            }
        }

        // Window parameters are parsed from the final URL, and the animation flags are then added
        // to them.
        Map<String, String> javaParams = ReaderUrlParams.parse(url);
        // 是否开启转场动画
        javaParams.put("W_ENTER_ANI", enterAnimation ? "1" : "0");
        javaParams.put("W_EXIT_ANI", enterAnimation ? "1" : "0");

        WebWindowParams windowParam = new WebWindowParams();
        windowParam.extraTag = "camera";
        windowParam.referrer = "OCR_RESULT_PAGE";
        // The tab id is the full final URL, extras included.
        windowParam.tabId = url;
        windowParam.extraParams = javaParams;
        windowParam.needRestore = enterAnimation;
        windowParam.webViewCallback = new WebViewCallbackAdapter(this);
        // Loading is requested by message. After that, the trace is ended, a keep-alive task is
        // posted and bridgeListener is registered to receive messages from the page.
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParam);

        TraceContext.traceData = TraceContext.addTrace(TraceContext.traceData, "sPreviewPageOpenUrlTime");
        TraceContext.endTrace();
        ThreadManager.post(new KeepAliveTask());
        AppWorkerHelper.register(bridgeListener);
    }

    /**
     * Holds the fields shared by every result of the group; success and image data are added
     * later. Example: picCount 3, curPicIdx 2 and picIdx 0 give sumPics 3, curPicIdx 2 and picIdx
     * 0. On an exception it returns null, and callers check for that before putting success.
     */
    protected JSONObject buildCallbackJson(String bizType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (JSONObject) surgeon.surgeon$dispatch("9", new Object[]{this, bizType});
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("evtName", "response-camera-result");
            jsonObject.putOpt("bizType", bizType);
            // org.json removes a key that is put with null, so the single-picture form sends no
            // groupId.
            jsonObject.put("groupId", groupId);
            jsonObject.put("sumPics", getPicCount());
            jsonObject.put("curPicIdx", curPicIdx);
            jsonObject.put("picIdx", picIdx);
            return jsonObject;
        } catch (Exception e) {
            Logger2.logStack();
            return null;
        }
    }

    public UpdateResultNode setBizType(String bizType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("11", new Object[]{this, bizType});
        }
        return this;
    }

    /**
     * Chained setter. A non-empty value replaces buildResultUrl in openResultPage.
     */
    public UpdateResultNode setBaseUrl(String baseUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("3", new Object[]{this, baseUrl});
        }
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Chained setter. It turns the enter and exit animations and window restore on or off
     * together.
     */
    public UpdateResultNode setEnterAnimation(boolean enterAnimation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(enterAnimation)});
        }
        this.enterAnimation = enterAnimation;
        return this;
    }

    /**
     * Empty or null keeps the current value, camera_wordform_entrytab unless it was set before.
     */
    public UpdateResultNode setEntryTab(String entryTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("1", new Object[]{this, entryTab});
        }
        if (TextUtils.isEmpty(entryTab)) {
            return this;
        }
        this.entryTab = entryTab;
        return this;
    }

    /**
     * Chained setter. See pendingLoad for how processInner uses it.
     */
    public UpdateResultNode setPendingLoad(boolean pendingLoad) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("12", new Object[]{this, Boolean.valueOf(pendingLoad)});
        }
        this.pendingLoad = pendingLoad;
        return this;
    }

    /**
     * Chained setter. When false, the three error toasts in processInner are not shown, but
     * callbacks and caching are unchanged.
     */
    public UpdateResultNode setShowErrorToast(boolean showErrorToast) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (UpdateResultNode) surgeon.surgeon$dispatch("13", new Object[]{this, Boolean.valueOf(showErrorToast)});
        }
        this.showErrorToast = showErrorToast;
        return this;
    }

    /**
     * The request id doubles as the business type for the URL, validation, toasts and restore
     * events. resultPage is bound to the shared data before any step that can fail.
     */
    @Override
        protected void processInner(@NonNull @NotNull NodeContext<AlgorithmResult2> context, CropResult cropResult, @NonNull @NotNull ResultCallback<Boolean, AlgorithmResult2> multiCallback) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, context, cropResult, multiCallback});
                return;
            }
            JSONObject jsonObject = null;
            AlgorithmResult2 data = context.globalData;
            String bizType = context.requestId;
            int index = this.picIdx;
            data.bindResultPage(resultPage);

            try {
                // Built first so every branch, including the null-result one, has the group
                // fields.
                jsonObject = this.buildCallbackJson(bizType);
                // No crop result: the loading window is dismissed and the callback gets false with
                // a null value. When isSameGroup holds, the result is cached with status 2 and
                // success "0".
                if (cropResult == null) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW, 0, 0, null);
                    if (showErrorToast) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UpdateResultDataNode_7a46b137), 0);
                    }
                    fillEmptyData(jsonObject, context.globalData);
                    ULog.i("WholeOcrMgr", "callback on finish false b, index is " + index);
                    setErrorMessage("UpdateResultDataNode_1", "no data");
                    multiCallback.onResult(false, context, null);

                    if (isSameGroup()) {
                        if (jsonObject != null) {
                            jsonObject.putOpt("success", "0");
                        }
                        resultPage.setCacheResult(picIdx, bizType, 2, data, jsonObject);
                    }
                    return;
                }

                // When present, retImgUrl becomes the shared result url.
                JSONObject resultData = cropResult.getResultData();
                if (resultData != null) {
                    String imageUrl = cropResult.getResultData().optString("retImgUrl");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        context.globalData.setResultUrl(imageUrl);
                    }
                }

                // Existing detect rects are cached by image id.
                if (data.getDetectRects() != null) {
                    CropRectCache.getInstance().cacheCropRect(cropResult.getImageId(), data.getDetectRects());
                }
                // Rects are parsed from the result data only when both detect and raw rects are
                // absent. A null from the parser leaves data unchanged.
                if (data.getDetectRects() == null && data.getRawRects() == null) {
                    float[] r = CropQuadParser.parseCropQuad(cropResult.getResultData());
                    if (r != null) {
                        data.setDetectRects(r);
                    }
                }

                // The edit type stays "default" unless a CropContext is cached. Rotation defaults
                // to 0 when the cache has no Integer under imageRotate.
                String editType = "default";
                HashMap<String, Object> cacheData = context.cacheData;
                Object cropContextObj = cacheData.get("backCropContext");
                if (cropContextObj instanceof CropContext) {
                    CropContext cropContext = (CropContext) cropContextObj;
                    editType = cropContext.getEditType();
                    Object rotateObj = cacheData.get("imageRotate");
                    int rotateTemp = 0;
                    if (rotateObj instanceof Integer) {
                        rotateTemp = (Integer) rotateObj;
                    }
                    int rotate = rotateTemp;

                    CropStatsTracker.logInformationUpload(cropContext, cropResult.getImageUrl(),
                            data.getDetectRects(), data.cropRectF, picCount, groupId,
                            data.sourceFrom, data.getSourceTag(), data.corrected, rotate);
                }

                // Filled before validation, so the empty-content path also caches and opens with
                // the full JSON.
                this.fillResultData(jsonObject, cropResult, data, editType);
                if (!this.hasValidContent(cropResult.getResultData(), bizType)) {
                    // Only when not pending and picCount is positive does the node whose picIdx
                    // equals curPicIdx act on the page. Example: with picCount 3 and curPicIdx 2,
                    // nodes 0 and 1 skip this and node 2 acts. In the same group with PDF editing
                    // on, the page is opened anyway; otherwise resultPage is marked finished.
                    if (!pendingLoad && picCount > 0) {
                        if (index == this.curPicIdx) {
                            if (isSameGroup() && resultPage.isPdfEditing()) {
                                openResultPage(bizType, jsonObject);
                            } else {
                                resultPage.setFinished(true);
                            }
                        }
                    }

                    if (showErrorToast) {
                        String tips = null;
                        // The formula type gets its own no-formula tip. Every other type gets the
                        // no-word tip.
                        if ("formula".equals(bizType)) {
                            tips = ResourceUtil.getString(R.string.sk_ocr_error_no_formula_tip);
                        } else {
                            tips = ResourceUtil.getString(R.string.sk_ocr_error_no_word_tip);
                        }
                        ToastManager.getInstance().showToast(tips, 0);
                    }

                    MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW, 0, 0, null);
                    // At least 1 is passed as the picture count, so a picCount of 0 or less is
                    // reported as 1.
                    CropStatsTracker.logNoResultShow(data, editType, cropResult.getImageUrl(), picCount > 0 ? picCount : 1);

                    setErrorMessage("UpdateResultDataNode_0", "no content");
                    // A missing result reports a null value. An empty one reports false and is
                    // cached with status 1.
                    multiCallback.onResult(false, context, false);
                    ULog.i("WholeOcrMgr", "callback on finish false a, index is " + index);

                    if (isSameGroup()) {
                        resultPage.setCacheResult(picIdx, bizType, 1, data, jsonObject);
                    }
                    return;
                }

                // While pending and not finished, only PDF editing is turned on and the page stays
                // closed. Otherwise the loading window is dismissed, finished is cleared and the
                // page is opened.
                if (pendingLoad && !resultPage.isFinished()) {
                    resultPage.setPdfEditing(true);
                } else {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW, 0, 0, null);
                    resultPage.setFinished(false);
                    openResultPage(bizType, jsonObject);
                }

                if (isSameGroup()) {
                    // Status 0 marks success. The callback is only called after the page has been
                    // opened or deferred.
                    resultPage.setCacheResult(picIdx, bizType, 0, data, jsonObject);
                }
                multiCallback.onResult(true, context, true);
                return;
            } catch (Throwable t) {
                // Reached for any throwable in the steps above, including a failure in
                // openResultPage after the JSON was filled.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW, 0, 0, null);
                // 发生了异常
                if (showErrorToast) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UpdateResultDataNode_a68df0a4), 0);
                }
                try {
                    // This is wrapped in its own try, so a failing callback is logged and doesn't
                    // skip the caching below.
                    setErrorMessage("UpdateResultDataNode_2", "unknown");
                    multiCallback.onResult(false, context, null);
                } catch (Throwable th) {
                    ULog.i("WholeOcrMgr", "multicallback failed, " + t.toString());
                }
                ULog.i("WholeOcrMgr", "callback on finish false c, index is " + index);
                if (isSameGroup()) {
                    try {
                        // The JSON is rebuilt from scratch, so the fields that were partly filled
                        // before the failure are not cached with status 2.
                        jsonObject = buildCallbackJson(bizType);
                        if (jsonObject != null) {
                            jsonObject.putOpt("success", "0");
                        }
                        resultPage.setCacheResult(picIdx, bizType, 2, data, jsonObject);
                    } catch (Exception e) {
                    }
                }
            }

        }

    /**
     * Passed to AppWorkerHelper.register each time openResultPage runs.
     */
    private final JsCallback bridgeListener = new JsBridgeListener();

    /**
     * Only onSdkInvoke handles anything. A base.postmessage whose data.event is QK_WORD_PAGE_EXIT
     * posts an AssetKeepAliveRunnable and returns true; every other call returns false.
     */
    public static class JsBridgeListener implements JsCallback {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public boolean onInvoke(int webviewHash, String id, String hyId, String method, String arg, String[] params, String delayReq) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(webviewHash), id, hyId, method, arg, params, delayReq});
            }
            return false;
        }

        @Override
        public boolean onJsCommand(int webviewHash, String id, String param, String[] params) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(webviewHash), id, param, params});
            }
            return false;
        }

        @Override
        public boolean onSdkInvoke(int webviewHash, String id, String method, String arg, String param1, String param2) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(webviewHash), id, method, arg, param1, param2});
            }
            // arg must be JSON with a data object. getJSONObject throws when data is missing, and
            // the catch turns that into a false return.
            if (TextUtils.equals("base.postmessage", method)) {
                if (TextUtils.isEmpty(arg)) {
                    return false;
                }

                try {
                    JSONObject obj = new JSONObject(arg);
                    JSONObject subObj = obj.getJSONObject("data");
                    String event = subObj.optString("event");
                    // The event is compared exactly. A missing event reads as an empty string and
                    // falls through to false.
                    if (TextUtils.equals(event, "QK_WORD_PAGE_EXIT")) {
                        ThreadManager.post(new AssetKeepAliveRunnable());
                        return true;
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
            return false;
        }
    }
}
