/*
 * A Runnable that asks the common export service to render exported content as a result image. It
 * builds the request JSON, which holds the product, a convert type chosen by file type, the screen
 * size and the export data. It then sends the request through OcrHttpClient, and the reply goes to
 * a PicExportCallback that carries the ocrId and page index. Any throwable raised while building
 * or sending reports a failed OcrResult to the callback.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;

import commonexport.OcrHttpClient;
import util.StringUtils2;

/**
 * 请求将导出的内容转换为结果图片，失败时回传失败结果。
 */
final class PicOcrExportTask implements Runnable {
    final String fileType;
    final String formattedResult;
    final WholeOcrManager2 manager;
    final String ocrId;
    final ValueCallback2<WholeOcrManager2.OcrResult> callback;
    final int pageIndex;

    PicOcrExportTask(
            WholeOcrManager2 manager, String fileType, String formattedResult, String ocrId,
            ValueCallback2<WholeOcrManager2.OcrResult> callback, int pageIndex) {
        this.manager = manager;
        this.fileType = fileType;
        this.formattedResult = formattedResult;
        this.ocrId = ocrId;
        this.callback = callback;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("product", "common_export");
            // Any fileType other than "pdf", including null, keeps the html2pic conversion.
            String convertType = "html2pic";
            //pdf 使用 standardPdfHtml2pic 转换类型
            if (StringUtils2.textEquals(fileType, "pdf")) {
                convertType = "standardPdfHtml2pic";
            }
            requestParams.put("convertType", convertType);
            JSONObject ext = new JSONObject();
            // The render size is the device screen width and height.
            ext.put("width", DeviceInfo3.ScreenUtilHelper.getScreenWidth());
            ext.put("height", DeviceInfo3.ScreenUtilHelper.getScreenHeight());
            // ext is sent as a serialized JSON string, not as a nested object.
            requestParams.put("ext", ext.toJSONString());
            JSONArray files = new JSONArray();
            // An empty or null formattedResult still sends the request, with an empty files array.
            if (!TextUtils.isEmpty(formattedResult)) {
                JSONObject file = new JSONObject();
                file.put("data", PaperLocalExportManager.toExportData(formattedResult));
                files.add(file);
            }
            requestParams.put("files", files);
            ULog.i("WholeOcrMgr", "start request pic result, ocrId is " + ocrId);
            // The result arrives later through PicExportCallback, not from this call.
            OcrHttpClient.request(requestParams, new WholeOcrManager2.PicExportCallback(this.manager, ocrId, callback, pageIndex));
        } catch (Throwable t) {
            ULog.i("WholeOcrMgr", "request pic ocr exception: " + t);
            // Failures always use index 0 and a null url.
            callback.onReceiveValue(new WholeOcrManager2.OcrResult(false, 0, null));
        }
    }
}
