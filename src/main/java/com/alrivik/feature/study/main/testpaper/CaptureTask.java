/*
 * Carries one capture's image paths, elapsed time, launch params, image info, shot data and
 * capture mode. When run, it passes them to PaperFlowController.accessSaveCapturedImages, using
 * the controller held by the PaperCaptureCallback that created it. PaperCaptureCallback posts it
 * with ThreadManager.post(2, ...), so the save runs outside the callback's own call.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import java.util.List;

import fs.AddMorePageData;

public final class CaptureTask implements Runnable {
    public final PaperCaptureCallback captureCallback;
    public final List paths;
    public final long elapsedMillis;
    public final TabLaunchParams config;
    public final PaperImageInfo imageInfo;
    public final AddMorePageData shotData;
    public final CAPTURE_MODE captureMode;

    public CaptureTask(PaperCaptureCallback cc, List<String> paths, long timeCost, TabLaunchParams config, PaperImageInfo imageInfo, AddMorePageData shotData, CAPTURE_MODE captureMode) {
        this.captureCallback = cc;
        this.paths = paths;
        this.elapsedMillis = timeCost;
        this.config = config;
        this.imageInfo = imageInfo;
        this.shotData = shotData;
        this.captureMode = captureMode;
    }

    public final void run() {
        PaperFlowController manager = captureCallback.manager;
        CAPTURE_MODE captureMode = this.captureMode;
        // The boolean argument is the literal false and the source label is the literal "shoot",
        // so they are the same on every run.
        PaperFlowController.accessSaveCapturedImages(manager, paths, elapsedMillis, config, imageInfo, shotData, captureMode, false, "shoot");
    }
}
