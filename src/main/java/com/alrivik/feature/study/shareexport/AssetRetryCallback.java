package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.RetryCommand;
import com.bririlin.scank.request.RequestCallBack;

/**
 * Hears whether the asset manager found the failed task of a retry. A found task runs again and
 * reports through the command's upload callback; when none is found, that callback hears of a
 * failure, so the handler leaves its waiting state as it does for a failed upload.
 */
public final class AssetRetryCallback implements ValueCallback2<Boolean> {
    public final DefaultShareExportHandler handler;
    public final RetryCommand command;

    public AssetRetryCallback(DefaultShareExportHandler handler, RetryCommand command) {
        this.handler = handler;
        this.command = command;
    }

    @Override
    public void onReceiveValue(Boolean found) {
        RequestCallBack uploadCallBack = command.getUploadCallBack();
        if (!Boolean.TRUE.equals(found) && uploadCallBack != null) {
            uploadCallBack.onFailure(-1, "retry task not found");
        }
    }
}
