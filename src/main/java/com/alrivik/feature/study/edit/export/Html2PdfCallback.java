/*
 * Handles the response of an HTML-to-PDF API call. On failure it logs the error and passes it to
 * the export callback, with a prefix from PaperLocalExportManager added to the message. On success
 * the response must hold a non-empty multiData list. Its first entry is downloaded through
 * PaperLocalExportManager.downloadFile, and a DownloadUrlCallback delivers the outcome to the same
 * export callback and tag.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

public class Html2PdfCallback implements ApiCallback {
    final String fileName;
    final com.alrivik.feature.study.main.export.ExportCallback callback;
    final String tag;
    final ExportTaskData exportHandler;

    Html2PdfCallback(String fileName,
                     com.alrivik.feature.study.main.export.ExportCallback callback,
                     String tag,
                     ExportTaskData exportHandler) {
        this.fileName = fileName;
        this.callback = callback;
        this.tag = tag;
        this.exportHandler = exportHandler;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        ULog.i("oss_export", "html2pdf on failed " + errorCode + "," + msg);
        String errorMsg = PaperLocalExportManager.getErrorPrefix(exportHandler) + msg;
        callback.onError(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(Object o) {
        CommonExportResponseData data = (CommonExportResponseData) o;
        ULog.i("oss_export", "html2pdf on success ");
        // Any missing level of the response, or an empty list, is treated as having no file and is
        // reported through onFailed with code 116.
        if (data == null || data.getData() == null
                || data.getData().getMultiData() == null
                || data.getData().getMultiData().isEmpty()) {
            ULog.i("oss_export", "html2pdf no file data ");
            onFailed(116, "no file data");
            return;
        }
        // Only the first URL is used, and any further entries are ignored.
        String url = data.getData().getMultiData().get(0);
        ULog.i("oss_export", "html2pdf file url is " + url);
        PaperLocalExportManager.downloadFile(url, fileName,
                new DownloadUrlCallback(this, url, callback, tag));
    }
}
