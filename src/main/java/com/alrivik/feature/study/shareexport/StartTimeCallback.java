package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * The ID folder of the assets was queried for the save the banner started at startTime: the
 * saved asset moves into it.
 */
public final class StartTimeCallback implements ValueCallback2<String> {
    private final DefaultShareExportHandler handler;
    private final long startTime;

    public StartTimeCallback(DefaultShareExportHandler handler, long startTime) {
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override
    public void onReceiveValue(String folderId) {
        ShareLogger.i("ShareExportHandler", "id folder queried in " + (System.currentTimeMillis() - startTime) + "ms");
        if (!TextUtils.isEmpty(folderId)) {
            handler.moveAssetToFolder(folderId);
        }
    }
}
