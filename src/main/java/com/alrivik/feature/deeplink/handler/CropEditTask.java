/*
 * Runnable that opens a fresh CropEditor on the stored crop parameters each time it runs, on
 * whatever thread runs it.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.study.edit.crop.CropEditor;
import com.alrivik.feature.study.edit.crop.CropEditParams;

public final class CropEditTask implements Runnable {
    public final CropEditParams cropSession;

    public CropEditTask(CropEditParams cropSession) {
        this.cropSession = cropSession;
    }

    @Override
    public final void run() {
        new CropEditor().open(this.cropSession);
    }
}
