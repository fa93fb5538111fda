/*
 * Wraps AssetKeepAliveService.keepAlive in a Runnable so it can run as a task.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.cameraasset.upload.AssetKeepAliveService;

public final class KeepAliveTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AssetKeepAliveService.keepAlive();
    }
}
