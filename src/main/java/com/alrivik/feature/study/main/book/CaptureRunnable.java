/*
 * Carries one scan-book capture from ImageSaveCallback to a ThreadManager worker: the constructor
 * only stores its arguments, and run forwards them to ScanBookTabManager.onPictureTaken, taking
 * the tab manager from the host callback's owner and the capture info from the picture result.
 */
package com.alrivik.feature.study.main.book;

import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import capture.PictureResult;
import app.scan.model.PaperPageNode;

public final class CaptureRunnable implements Runnable {
    public final ImageSaveCallback host;
    public final PaperPageNode captureRequest;
    public final long startTime;
    public final TabLaunchParams cameraParams;
    public final PictureResult imageSource;
    public final CAPTURE_MODE captureMode;
    public final Integer finalRotation;

    public CaptureRunnable(ImageSaveCallback host, PaperPageNode paperPageNode, long startTime, TabLaunchParams tabLaunchParams, PictureResult imageResponse, CAPTURE_MODE captureMode, Integer rotation) {
        this.host = host;
        this.captureRequest = paperPageNode;
        this.startTime = startTime;
        this.cameraParams = tabLaunchParams;
        this.imageSource = imageResponse;
        this.captureMode = captureMode;
        this.finalRotation = rotation;
    }

    @Override
    public final void run() {
        // A null finalRotation is passed on as 0; imageSource must be non-null, since
        // getCaptureInfo is called on it.
        ScanBookTabManager.onPictureTaken(this.host.owner, this.captureRequest, this.startTime, this.cameraParams, this.imageSource.getCaptureInfo(), this.captureMode, this.finalRotation != null ? this.finalRotation.intValue() : 0);
    }
}
