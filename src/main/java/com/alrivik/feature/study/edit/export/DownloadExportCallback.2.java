package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import devlog.DevLog;

/**
 * Same reply checks as OssExportCallback. Instead of downloading itself, it hands the first file
 * URL to callback.download as a silent, auto-opening download tagged with tag.
 */
public class DownloadExportCallback implements ApiCallback {
    final ExportCallback callback;
    final String tag;
    final ShareExportParam exportRequest;

    DownloadExportCallback(ExportCallback callback, String tag, ShareExportParam exportRequest) {
        this.callback = callback;
        this.tag = tag;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onFailed(int code, String msg) {
        DevLog.log("word_opt", "请求失败返回 ");
        ULog.i("oss_export", "on Failed, " + code + ", " + msg);
        msg = PaperLocalExportManager.getErrorPrefix(exportRequest) + msg;
        callback.onError(code, msg);
    }

    @Override
    public void onSuccess(Object result) {
        CommonExportResponseData resultBytes = (CommonExportResponseData) result;
        DevLog.log("word_opt", "请求成功返回");
        if (resultBytes == null || resultBytes.getData() == null || resultBytes.getData().getMultiData() == null
                || resultBytes.getData().getMultiData().isEmpty()) {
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
            // Only the first entry is used. The cast requires it to be a String.
            String fileUrl = (String) resultBytes.getData().getMultiData().get(0);
            ULog.d("oss_export", "Start download url " + fileUrl);
            // The same URL goes in both the download array and the builder's file list.
            callback.download(new String[]{fileUrl},
                    new ExportCallback.Builder()
                            .setFiles(new String[]{fileUrl})
                            .setTag(tag)
                            .setSilent(true)
                            .setAutoOpen(true));
        }
    }
}
