/*
 * Pipeline node that turns a JSON crop description into a CropResult for an OCR upload. It records
 * the origin image id and URL on the AlgorithmResult2 in the context's global data. It picks a
 * business name either from the extParams flag use_new_proto or from the request id. It then fills
 * the CropResult's parameter map from the crop rects, the extraParams set through the chained
 * setters, file-type and multi-page defaults and, under the new protocol, the export_args object,
 * which also gets the collected extra arguments serialized as one JSON string parameter. The
 * finished CropResult is passed to the callback as this node's output.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import java.util.Iterator;

import org.json.JSONObject;

import algorithm.AlgorithmResult2;
import app.scan.model.CropResult;
import app.study.process.CameraOnlineConfig;
import util.StringUtils2;

public class WebOcrUploadNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Read only when no multi_page param is set yet and the multi-page switch is on; it then
     * becomes the string "True" or "False".
     */
    private boolean multiPage = false;

    /**
     * Each non-empty value is copied into both the crop params and the extra-args JSON. Because it
     * is applied early, it also blocks the later file_type and multi_page defaults for those keys.
     */
    private JSONObject extraParams;

    public WebOcrUploadNode() {
        super("web_ocr_upload");
    }

    private void copyParam(CropResult cropResult, JSONObject exportArgsJson, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, cropResult, exportArgsJson, key});
        } else {
            if (exportArgsJson != null) {
                try {
                    // optString returns "" for a missing key, so absent and empty values are both
                    // skipped and never overwrite an existing param.
                    String val = exportArgsJson.optString(key, "");
                    if (!StringUtils2.isEmpty(val)) {
                        cropResult.putParam(key, val);
                    }
                } catch (Throwable e) {
                }
            }

        }
    }

    /**
     * Setters return this for chaining and take effect only if called before processInner, which
     * reads the fields when it runs.
     */
    public WebOcrUploadNode setExtraParams(JSONObject extraParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (WebOcrUploadNode) surgeon.surgeon$dispatch("4", new Object[]{this, extraParams});
        } else {
            this.extraParams = extraParams;
            return this;
        }
    }

    public WebOcrUploadNode setMultiPage(boolean multiPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (WebOcrUploadNode) surgeon.surgeon$dispatch("3", new Object[]{this, multiPage});
        } else {
            this.multiPage = multiPage;
            return this;
        }
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // The input must be a JSONObject. Missing string fields default to "", and a missing
        // extParams leaves the new protocol off.
        JSONObject cropInfo = (JSONObject) input;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, cropInfo, callback});
        } else {
            String originImageId = cropInfo.optString("originImageId", "");
            String originImageUrl = cropInfo.optString("originImageUrl", "");
            JSONObject extParams = cropInfo.optJSONObject("extParams");
            boolean use_new_proto = false;
            // Params that are also passed on as the business args JSON
            JSONObject extraArgs = new JSONObject();
            String fusion_filter = null;
            JSONObject exportArgsJson = null;
            String translate = null;
            String translateArgs = null;
            if (extParams != null) {
                use_new_proto = extParams.optBoolean("use_new_proto", false);
                try {
                    // getJSONObject throws when export_args is absent or not an object. The catch
                    // then leaves the filter and translate values and exportArgsJson null, while
                    // use_new_proto, read above, keeps its value.
                    exportArgsJson = extParams.getJSONObject("export_args");
                    fusion_filter = exportArgsJson.optString("filter_args");
                    if (CmsFeatureSwitch.isTranslateWebOcrBugfixEnabled()) {
                        translateArgs = exportArgsJson.optString("translate_args");
                        translate = exportArgsJson.optString("translate");
                    }
                } catch (Throwable e) {
                }
            }

            AlgorithmResult2 algorithmResult2 = (AlgorithmResult2) context.globalData;
            algorithmResult2.setOriginImageId(originImageId);
            algorithmResult2.setOriginImageUrl(originImageUrl);
            String business;
            // For example, requestId "table" gives "table_recognize" without the new protocol but
            // "filter_fusion" with it.
            if (use_new_proto) {
                business = "filter_fusion";
            } else {
                business = getOcrResultTypeByRequestId(context.requestId);
            }

            CropResult cropResult = new CropResult(null, null, originImageId, originImageUrl, business, -1);
            // Set first, so a non-empty rect in extraParams, or in export_args under the new
            // protocol, overwrites it.
            cropResult.putParam("rect", cropInfo.optString("cropRects", ""));
            if (this.extraParams != null) {
                Iterator<String> it = this.extraParams.keys();

                while (it.hasNext()) {
                    String key = it.next();

                    try {
                        String val = this.extraParams.optString(key);
                        if (!StringUtils2.isEmpty(val)) {
                            cropResult.putParam(key, val);
                            extraArgs.put(key, val);
                        }
                    } catch (Throwable e) {
                    }
                }
            }

            if (!cropResult.getParams().containsKey("file_type")) {
                // Under the new protocol business is "filter_fusion", so only the word_v2 branch
                // can apply there. excel_v2 needs the old protocol with requestId "table" and the
                // online table switch off.
                if ("table_recognize".equals(business) && !CameraOnlineConfig.isOnlineTableEnabled()) {
                    cropResult.putParam("file_type", "excel_v2");

                    try {
                        extraArgs.put("file_type", "excel_v2");
                    } catch (Throwable e) {
                    }
                } else if (ShareExportConstants.isWordOcrV2Enabled()) {
                    cropResult.putParam("file_type", "word_v2");

                    try {
                        extraArgs.put("file_type", "word_v2");
                    } catch (Throwable e) {
                    }
                }
            }

            if (!cropResult.getParams().containsKey("multi_page") && ShareExportConstants.isWordOcrMultipageEnabled()) {
                if (this.multiPage) {
                    cropResult.putParam("multi_page", "True");

                    try {
                        extraArgs.put("multi_page", "True");
                    } catch (Throwable e) {
                    }
                } else {
                    cropResult.putParam("multi_page", "False");

                    try {
                        extraArgs.put("multi_page", "False");
                    } catch (Throwable e) {
                    }
                }
            }

            // extra_arg_name stays "word_args" for any request id other than "table".
            // "pictureword" also sets business to "word", and "table" sets it to "excel".
            if (use_new_proto) {
                String extra_arg_name = "word_args";
                if (StringUtils2.equalsStr(context.requestId, "pictureword")) {
                    extra_arg_name = "word_args";
                    cropResult.putParam("business", "word");
                } else if (StringUtils2.equalsStr(context.requestId, "table")) {
                    extra_arg_name = "excel_args";
                    cropResult.putParam("business", "excel");
                }

                // Added before extraArgs is serialized below, so generate_word is part of the
                // word_args string for requestId "word", which gets no business param.
                if (StringUtils2.equalsStr(context.requestId, "word")) {
                    try {
                        extraArgs.put("generate_word", "-1");
                    } catch (Throwable e) {
                    }
                }

                // Everything set after this point goes only into the crop params, not into this
                // serialized string.
                cropResult.putParam(extra_arg_name, extraArgs.toString());
                if (!StringUtils2.isEmpty(fusion_filter)) {
                    cropResult.putParam("filter_args", fusion_filter);
                }

                // Both values were read from export_args only while this switch was on, and each
                // is copied only when non-empty.
                if (CmsFeatureSwitch.isTranslateWebOcrBugfixEnabled()) {
                    if (!StringUtils2.isEmpty(translate)) {
                        cropResult.putParam("translate", translate);
                    }

                    if (!StringUtils2.isEmpty(translateArgs)) {
                        cropResult.putParam("translate_args", translateArgs);
                    }
                }

                // These four keys are copied last, so their non-empty export_args values win over
                // cropRects and extraParams.
                if (exportArgsJson != null) {
                    try {
                        this.copyParam(cropResult, exportArgsJson, "rotate");
                        this.copyParam(cropResult, exportArgsJson, "rect");
                        this.copyParam(cropResult, exportArgsJson, "auto_rotate");
                        this.copyParam(cropResult, exportArgsJson, "auto_crop");
                    } catch (Throwable e) {
                    }
                }
            }

            callback.onResult(true, context, cropResult);
        }
    }

    /**
     * Maps the four known request ids to recognize types; any other id, including null, gives the
     * empty string.
     */
    private String getOcrResultTypeByRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this, requestId});
        } else if ("word".equals(requestId)) {
            return "word_recognize";
        } else if ("table".equals(requestId)) {
            return "table_recognize";
        } else if ("formula".equals(requestId)) {
            return "formula_recognize";
        } else {
            return "pictureword".equals(requestId) ? "word_restore" : "";
        }
    }
}
