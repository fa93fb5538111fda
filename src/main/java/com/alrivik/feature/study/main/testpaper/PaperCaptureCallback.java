/*
 * Handles batch-shoot callbacks for the test-paper tab and ties each capture back to the
 * PaperFlowController that started it. When photos arrive, it clears the controller's capturing
 * flag and writes capture timing into the shared stat map. It then starts document scanning for
 * the image, posts a CaptureTask to save the images, and reports shoot statistics. On error it
 * only clears the capturing flag. onComplete adds the image info to the paper view model and calls
 * onAttach on the scan helper.
 */
package com.alrivik.feature.study.main.testpaper;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.duguang.BatchShootCallback;
import com.alrivik.feature.study.main.duguang.TabMarker;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.chat.trace.TraceLogger;

import capture.CaptureResult;

import java.util.List;
import java.util.Map;

import fs.AddMorePageData;

import stats.CameraStatsReporter;
import stats.StatsReporter;

import app.upload5.FileUploadLog;

import logging.Logger;

import app.camera.viewmodel.BottomMenuPresenter;

class PaperCaptureCallback implements BatchShootCallback<String> {
    final PaperFlowController manager;
    final String statKey;
    final Map statParams;
    final PaperImageInfo imageInfo;
    final long startTime;
    final TabLaunchParams config;
    final CAPTURE_MODE captureMode;

    PaperCaptureCallback(final PaperFlowController controller, final String statKey, final Map statParams, final PaperImageInfo imageInfo, final long startTime, final TabLaunchParams config, final CAPTURE_MODE captureMode) {
        manager = controller;
        this.statKey = statKey;
        this.statParams = statParams;
        this.imageInfo = imageInfo;
        this.startTime = startTime;
        this.config = config;
        this.captureMode = captureMode;
    }

    @Override
    public void onComplete() {
        TraceLogger.logCompleteStart(statKey, statParams);
        PaperFlowController.getPaperViewModel(manager).addImage(imageInfo);
        ((PaperScanController) PaperFlowController.getCaptureHelper(manager)).onAttach();
    }

    @Override
    public void onPhotosCaptured(List<String> paths, CaptureResult param) {
        String statKey = this.statKey;
        long startTime = this.startTime;
        Map statParams = this.statParams;
        // The flag is reset before the try block, so it is already cleared even if a later step
        // fails.
        PaperFlowController.accessSetCapturing(manager, false);
        AddMorePageData shotData = param.getShotInfo();
        try {
            // cp_time is the number of milliseconds since startTime, stored as a string; for
            // example, startTime 1000 and now 1450 give "450". statParams is the same map object
            // passed to the constructor, so this entry also appears in the later trace calls and
            // to any other holder of that map.
            statParams.put("cp_time", System.currentTimeMillis() - startTime + "");
            TraceLogger.logCaptureEnd(statKey, true, null, statParams);
            TabMarker captureHelper = PaperFlowController.getCaptureHelper(manager);
            PaperImageInfo imageInfo = this.imageInfo;
            ((PaperScanController) captureHelper).scanDocument(imageInfo);
            // This is measured after scanDocument returns, so it includes the time of that call
            // and is never less than cp_time.
            long duration = System.currentTimeMillis() - startTime;
            TabLaunchParams config = this.config;
            PaperImageInfo imageInfo2 = this.imageInfo;
            CAPTURE_MODE captureMode = this.captureMode;
            ThreadManager.post(2, new CaptureTask(this, paths, duration, config, imageInfo2, shotData, captureMode));
            FileUploadLog.logTrace("capture time: " + duration);
            CameraSubTabID paper = CameraSubTabID.PAPER;
            // The reported page number is the view model's current page count plus one; for
            // example, 3 stored pages report 4.
            CameraStatsReporter.reportShoot(paper, manager.mCameraViewModel.getWindowConfig(), "default", "shoot", PaperFlowController.getPageRotation(manager.mCameraViewModel.getViewModel(BottomMenuPresenter.class)), PaperFlowController.getPaperViewModel(manager).getPageCount() + 1);
            StatsReporter.reportShoot(PaperFlowController.getCameraState(manager), "shoot", false, true, paper, paths.size() > 1);
            TraceLogger.logProcessEnd(statKey, true, null, statParams);
        } catch (Throwable throwable) {
            Log.e("TestPaperTabManager", Log.getStackTraceString(throwable));
            Logger.e("", throwable);
        }

    }

    @Override
    public void onError(@NonNull Exception ex) {
        // Only the capturing flag is reset; no trace end events or shoot stats are written for a
        // failed capture.
        PaperFlowController.accessSetCapturing(manager, false);
    }
}
