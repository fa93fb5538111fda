/*
 * Handles the response of a server-side export request. Failures and empty results become errors
 * on the ExportCallback. For a good result, the first URL is downloaded to savePath through a
 * DownloadCallback that carries this callback, the URL and the tag. When export logging is
 * enabled, it reads timing and OCR cache fields from the response's log section.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import devlog.DevLog;

public class OssExportCallback implements ApiCallback {
    final String savePath;
    final ExportCallback callback;
    final String tag;
    final ShareExportParam exportRequest;

    OssExportCallback(String savePath, ExportCallback callback, String tag, ShareExportParam exportRequest) {
        this.savePath = savePath;
        this.callback = callback;
        this.tag = tag;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onFailure(int code, String msg) {
        DevLog.log("word_opt", "请求失败返回 ");
        ULog.i("oss_export", "on Failed, " + code + ", " + msg);
        // Only the callback's message gets the prefix; the log line above shows the unprefixed
        // message.
        msg = PaperLocalExportManager.getErrorPrefix(exportRequest) + msg;
        callback.onError(code, msg);
    }

    @Override
    public void onSuccess(Object result) {
        CommonExportResponseData resultBytes = (CommonExportResponseData) result;
        DevLog.log("word_opt", "请求成功返回");
        if (resultBytes == null || resultBytes.getData() == null || resultBytes.getData().getMultiData() == null
                || resultBytes.getData().getMultiData().isEmpty()) {
            // A null response, null data, null list or empty list all end here with code 116.
            onFailed(116, "no file data");
        } else {
            if (ShareExportConstants.isLogEnabled() && resultBytes.getData().getLogResVO() != null) {
                CommonExportResponseData.LogResVO logResVO = resultBytes.getData().getLogResVO();
                String totalTime = logResVO.getTotalTime();
                String ocrTime = logResVO.getOcrTime();
                String convertTime = logResVO.getConvertTime();
                if (null != resultBytes.getData().getLogResVO().getHitOcrCaches()) {
                    for (CommonExportResponseData.HitOcrCache hitOcrCache : logResVO.getHitOcrCaches()) {
                        String cache = hitOcrCache.getHitOcrCache();
                        String cacheUseTime = hitOcrCache.getUseTime();
                        String cacheReqUrl = hitOcrCache.getReqUrl();
                    }
                }
            }
            // Only the first URL in the list is downloaded.
            String fileUrl = resultBytes.getData().getMultiData().get(0);
            ULog.d("oss_export", "Start download url " + fileUrl);
            PaperLocalExportManager.download(fileUrl, savePath, new DownloadCallback(this, fileUrl, callback, tag));
        }
    }
}
