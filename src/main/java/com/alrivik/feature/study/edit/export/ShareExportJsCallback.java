/*
 * Handles the JS API reply to a PDF export. Success needs an OK status and a JSON result whose
 * "success" is 1, and then the savePath is reported to the callback with no builder. Every other
 * case, including unparsable JSON, reports error 4 with the task description plus the raw result
 * or exception message.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;

import java.util.Locale;

import org.json.JSONObject;

public final class ShareExportJsCallback implements jsapi.JsApiCallback {
    public final long startTimeMillis;
    public final ExportCallback callback;
    public final ExportTaskData shareData;

    public ShareExportJsCallback(long startTimeMillis, ExportCallback exportCallback,
                                 ExportTaskData shareData) {
        this.startTimeMillis = startTimeMillis;
        this.callback = exportCallback;
        this.shareData = shareData;
    }

    @Override
    public final void onResult(JSApiResult jsApiResult) {
        long startTimeMillis = this.startTimeMillis;
        ExportCallback exportCallback = this.callback;
        ExportTaskData exportTaskData = this.shareData;
        if (jsApiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
            try {
                JSONObject json = new JSONObject(jsApiResult.getResult());
                if (json.optInt("success") == 1) {
                    // A missing savePath is reported as an empty string rather than an error.
                    String savePath = json.optString("savePath", "");
                    String message = "pdf export success %s , use %dms";
                    message = String.format(Locale.CHINA, message, savePath, System.currentTimeMillis() - startTimeMillis);
                    exportCallback.onSuccess(new String[]{savePath}, null);
                    return;
                }
                // For example, {"success":0} becomes onError(4, description + "{\"success\":0}").
                exportCallback.onError(4, PaperLocalExportManager.describeTask(exportTaskData) + jsApiResult.getResult());
            } catch (Exception e) {
                // Parse failures, such as a non-JSON result, land here with the exception message
                // instead of the raw text.
                exportCallback.onError(4, PaperLocalExportManager.describeTask(exportTaskData) + e.getMessage());
            }
        } else {
            exportCallback.onError(4, PaperLocalExportManager.describeTask(exportTaskData) + jsApiResult.getResult());
        }
    }
}
