/*
 * Receives the result of an HTML-to-PDF request and turns it into an export outcome. On failure or
 * an empty result it marks the optional scan session as failed and reports an error to the
 * ExportCallback. On success it takes the first URL from the response's multi-data list and
 * records it on the session. It then either hands the URL to callback.download for auto-open or
 * downloads it to savePath and reports the saved path.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import scansession.ScanSession;

public class Html2PdfExportCallback implements ApiCallback {
    final ScanSession scanSession;
    final boolean openInPlace;
    final ExportCallback callback;
    final String sourceName;
    final IExportManager.ExportResultType resultType;
    final String savePath;
    final ShareExportParam exportRequest;

    Html2PdfExportCallback(ScanSession scanSession, boolean openInPlace, ExportCallback callback, String sourceName, IExportManager.ExportResultType resultType, String savePath, ShareExportParam exportRequest) {
        this.scanSession = scanSession;
        this.openInPlace = openInPlace;
        this.callback = callback;
        this.sourceName = sourceName;
        this.resultType = resultType;
        this.savePath = savePath;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Only the callback's message gets the request's error prefix; the session gets the bare
        // code and message joined, so code 500 with msg "x" becomes "500x".
        ULog.i("oss_export", "html2pdf on failed " + code + "," + msg);
        if (scanSession != null) {
            scanSession.updateState(false, code + msg);
            scanSession.notifyResult(false, code + msg);
        }
        msg = PaperLocalExportManager.getErrorPrefix(exportRequest) + msg;
        callback.onError(code, msg);
    }

    @Override
    public void onSuccess(Object result) {
        CommonExportResponseData resultBytes = (CommonExportResponseData) result;
        ULog.i("oss_export", "html2pdf on success ");
        // A null response, null data, null list or empty list all count as no file; the session is
        // told before error 116 is raised through onFailed.
        if (resultBytes == null || resultBytes.getData() == null || resultBytes.getData().getMultiData() == null
                || resultBytes.getData().getMultiData().isEmpty()) {
            ULog.i("oss_export", "html2pdf no file data ");
            if (scanSession != null) {
                scanSession.updateState(false, "no file data");
                scanSession.notifyResult(false, "no file data");
            }
            onFailed(116, "no file data");
        } else {
            // Only the first entry is used, even if the list holds several.
            String fileUrl = (String) resultBytes.getData().getMultiData().get(0);
            if (scanSession != null) {
                scanSession.updateState(true, fileUrl);
                scanSession.notifyResult(true, fileUrl);
            }
            ULog.i("oss_export", "html2pdf file url is " + fileUrl);
            // In place, nothing is downloaded here: the builder marks the result silent,
            // auto-opening and from html2pdf, and download gets null as its first argument.
            if (openInPlace) {
                ExportCallback.Builder builder = new ExportCallback.Builder()
                        .setFiles(new String[]{fileUrl})
                        .setTag(sourceName)
                        .setResultType(resultType)
                        .setSilent(true)
                        .setAutoOpen(true)
                        .setFromHtml2Pdf(true);

                callback.download(null, builder);
            } else {
                // Otherwise the URL is stored on the session before the file is fetched to
                // savePath.
                if (scanSession != null) {
                    scanSession.setFileUrl(fileUrl);
                }
                PaperLocalExportManager.download(fileUrl, savePath, new DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // progress is not displayed
                    }

                    @Override
                    public void onSuccess(String savePath) {
                        // The path reported is the listener's parameter, which shadows the
                        // savePath field.
                        callback.onSuccess(new String[]{savePath}, sourceName, resultType);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Download errors go to the callback without the request's error prefix
                        // and leave the session unchanged.
                        callback.onError(code, msg);
                    }
                });
            }
        }
    }
}
