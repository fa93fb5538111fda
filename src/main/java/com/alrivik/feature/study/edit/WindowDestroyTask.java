package com.alrivik.feature.study.edit;

import com.alrivik.feature.cameraasset.upload.AssetKeepAliveService;

/**
 * Run once the edit window is destroyed: the asset uploads the window started go on in the
 * background, so the keep-alive service gets one more call.
 */
public final class WindowDestroyTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AssetKeepAliveService.keepAlive();
    }
}
