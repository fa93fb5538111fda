/*
 * Decides whether an exported OCR result needs a rendered result image and delivers the outcome as
 * an OcrResult. submitFormattedResult either answers at once with success and no url, or runs a
 * PicOcrExportTask through ThreadManager. That task's request reports back through
 * PicExportCallback, which turns the export response into success with the page index and first
 * url, or into failure.
 */
package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import util.StringUtils2;

public class WholeOcrManager2 {
    private boolean autoOcrEnabled;
    private WebResultJsEventHelper jsEventHelper;

    public WholeOcrManager2(boolean autoOcrEnabled, WebResultJsEventHelper jsEventHelper) {
        this.autoOcrEnabled = autoOcrEnabled;
        this.jsEventHelper = jsEventHelper;
    }

    /**
     * On failure, index is always 0 and url is null; only a successful image request carries the
     * page index and url.
     */
    public static class OcrResult {
        public boolean success;
        public int index;
        public String url;

        public OcrResult(boolean success, int index, String url) {
            this.success = success;
            this.index = index;
            this.url = url;
        }
    }

    /**
     * 在子线程中请求导出内容对应的结果图片。
     * 参数：
     * exportResult: 包含 formattedResult 与 data_modified
     * fileType: 为 pdf 时使用 pdf 的转换类型
     */
    public void submitFormattedResult(JSONObject exportResult, String fileType, String ocrId, int index, ValueCallback2<OcrResult> callback) {
        boolean dataModified = exportResult.optBoolean("data_modified", false);
        //开启了自动识别，或者当前打开了云文档，或者有数据修改，才需要请求结果图片。否则直接回传成功即可
        if (!autoOcrEnabled && (!StringUtils2.textEquals(jsEventHelper.getPageTag(), "asset_officetab")) && !dataModified) {
            // Success with index 0 and a null url means no image was needed.
            callback.onReceiveValue(new OcrResult(true, 0, null));
            return;
        }
        // A missing formattedResult becomes "", so the task sends an empty files list.
        String formattedResult = exportResult.optString("formattedResult", "");
        ThreadManager.execute(new PicOcrExportTask(this, fileType, formattedResult, ocrId, callback, index));
    }

    static class PicExportCallback implements ApiCallback {

        final String ocrId;
        final ValueCallback2<OcrResult> callback;
        final int pageIndex;

        /**
         * The manager argument is not kept.
         */
        PicExportCallback(
                WholeOcrManager2 manager,
                String ocrId, ValueCallback2<OcrResult> callback, int pageIndex) {
            this.ocrId = ocrId;
            this.callback = callback;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onSuccess(Object response) {
            CommonExportResponseData exportRes = (CommonExportResponseData) response;
            // A null response, null data or a missing or empty multiData list all count as no
            // file.
            if (exportRes == null || exportRes.getData() == null || exportRes.getData().getMultiData() == null || exportRes.getData().getMultiData().isEmpty()) {
                // Reports code 116 through onError, then logs and separately delivers a failed
                // result to the callback.
                onError(116, "no file data");
                ULog.i("WholeOcrMgr", "no file data callback, ocrId is " + ocrId);
                callback.onReceiveValue(new OcrResult(false, 0, null));
            } else {
                // Only the first url of multiData is used, even if more are returned.
                String url = exportRes.getData().getMultiData().get(0);
                ULog.i("WholeOcrMgr", "request result pic success, url is " + url + ", ocrId is " + ocrId);
                callback.onReceiveValue(new OcrResult(true, pageIndex, url));
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            // Every failure, whatever its status code, reaches the callback as an unsuccessful
            // result with index 0.
            ULog.i("WholeOcrMgr", "request result pic fail, error code is " + statusCode + "error msg is " + errorMsg + ", ocrId is " + ocrId);
            callback.onReceiveValue(new OcrResult(false, 0, null));

        }
    }
}
