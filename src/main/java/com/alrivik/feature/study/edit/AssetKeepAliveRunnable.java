/*
 * Wraps AssetKeepAliveService.keepAlive() in a Runnable, so it can be handed to anything that runs
 * Runnables.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.cameraasset.upload.AssetKeepAliveService;

public final class AssetKeepAliveRunnable implements Runnable {
            @Override
            public final void run() {
                AssetKeepAliveService.keepAlive();
            }
        }
