/*
 * Handles the outcome of one batch capture for a paper-scan tab, holding the image info, trace
 * extras, start time, launch params, capture mode and focus result given at construction. On
 * success it tags the shot info with orientation and zoom, traces timing, restarts scanning when
 * progress is shown, and resets the capture state. It then widens the session's zoom range and
 * submits the photos to the tab. On error it traces the failure and restarts scanning with false.
 * onComplete resets the scanning view model and refreshes the bottom-menu count, and each callback
 * defers to surgeon$dispatch when its key is supported.
 */
package com.alrivik.feature.study.main.duguang;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.detector.SmartFocusHelper;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import com.alrivik.chat.trace.TraceLogger;

import fs.AddMorePageData;

import capture.CaptureResult;

import logging.Logger2;

import stats.StatsReporter;

import studystate.StudyState;

import java.util.List;
import java.util.Map;

import com.alrivik.feature.study.main.TabLaunchParams;

public class ScanResultCallback implements BatchShootCallback<String> {
    private static transient ISurgeon $surgeonFlag;

    final BasePaperScanTabManager tab;
    final PaperImageInfo imageInfo;
    /**
     * When true, the preview manager, cast to PaperScanController, is activated on complete and
     * restarted after success or error.
     */
    final boolean needsProgress;
    /**
     * Wall-clock start from the caller; both the capture time and the submit time are measured
     * from it.
     */
    final long startTimeMillis;
    final TabLaunchParams launchParams;
    /**
     * Trace extras passed to every TraceLogger call; onPhotosCaptured writes "cp_time" into it, so
     * the map must accept put.
     */
    final Map extras;
    final CAPTURE_MODE captureMode;
    final SmartFocusHelper.FocusResult focusResult;

    ScanResultCallback(BasePaperScanTabManager tabManager, PaperImageInfo paperImageInfo, Map extras,
                       boolean needsProgress, long startTimeMillis, TabLaunchParams launchParams,
                       CAPTURE_MODE captureMode,
                       SmartFocusHelper.FocusResult focusResult) {
        tab = tabManager;
        this.imageInfo = paperImageInfo;
        this.extras = extras;
        this.needsProgress = needsProgress;
        this.startTimeMillis = startTimeMillis;
        this.launchParams = launchParams;
        this.captureMode = captureMode;
        this.focusResult = focusResult;
    }

    @Override
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        TraceLogger.logCompleteStart(imageInfo.getId(), extras);
        // Requires the tab's preview manager to be a PaperScanController; any other type throws
        // ClassCastException.
        if (needsProgress) {
            ((PaperScanController) BasePaperScanTabManager.getPreviewManager(tab)).onActive();
        }
        tab.mPaperScanningVModel.reset();
        tab.mBottomMenuVModel.updateCount(tab.mPaperScanningVModel.getImageCount());
    }

    @Override
    public void onPhotosCaptured(List<String> photos, CaptureResult captureResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, photos, captureResult});
            return;
        }
        // The loading flag is cleared with postValue, which LiveData accepts from any thread.
        tab.mPaperScanningVModel.getLoadingLiveData().postValue(false);
        AddMorePageData shotInfo = captureResult.getShotInfo();
        if (shotInfo != null) {
            // Shot info values are stored as strings, hence the "" + concatenation.
            shotInfo.put("ss_orie", "" + BasePaperScanTabManager.getControlVModel(tab).getSensorOrientation());
            shotInfo.put("jpg_orie", "" + captureResult.getOrientation());
            // "-1" is recorded when the session is not a CameraController and so has no zoom ratio
            // to read.
            String zoom = "-1";
            if (tab.mCameraSession instanceof CameraController) {
                zoom = String.valueOf(((CameraController) tab.mCameraSession).getZoomRatio());
            }
            shotInfo.put("man_zm", zoom);
            TraceLogger.logCaptureInfo(shotInfo, extras);
        }
        // Example: a start of 1000 and a current time of 1350 give cp_time "350".
        long costTimeMs = System.currentTimeMillis() - startTimeMillis;
        extras.put("cp_time", "" + costTimeMs);
        TraceLogger.logCaptureEnd(imageInfo.getId(), true, null, extras);
        if (needsProgress) {
            ((PaperScanController) BasePaperScanTabManager.getPreviewManager(tab)).startScan(true);
        }
        // Runs before the zoom update below, which reads mPaperTaskManager.getContext(); for tabs
        // whose resetCaptureState creates the manager, it exists by then.
        tab.resetCaptureState();
        // 成功扫描后，获取焦距数据，并存储到session数据中
        if (shotInfo != null) {
            float zoom = shotInfo.getZoom();
            // Non-positive zoom is ignored; otherwise it widens the stored range, e.g. max 2.0 and
            // min 1.0 with zoom 2.5 give max 2.5 and min 1.0.
            if (zoom > 0) {
                tab.mPaperTaskManager.getContext().setMaxZoom(Math.max(tab.mPaperTaskManager.getContext().getMaxZoom(), zoom));
                tab.mPaperTaskManager.getContext().setMinZoom(Math.min(tab.mPaperTaskManager.getContext().getMinZoom(), zoom));
            }
        }
        // Anything thrown while counting, submitting or reporting is caught and logged, and the
        // process end is traced as failed even though capture end was already traced as
        // successful.
        try {
            long submitCostTime = System.currentTimeMillis() - startTimeMillis;
            tab.mBottomMenuVModel.updateCount(tab.mPaperScanningVModel.getImageCount());
            tab.submitShoot(photos, submitCostTime, launchParams, shotInfo, captureMode, imageInfo, focusResult);
            // Only an explicit TRUE counts; a null or false running value is reported as false.
            boolean patternSelectArea = tab.mPaperScanningVModel.getRunningLiveData().getValue() == Boolean.TRUE;
            // The last argument marks multi-photo shots, true only when more than one path
            // arrived.
            StatsReporter.reportShoot(tab.mConfig, "shoot", BasePaperScanTabManager.isCameraUpright(tab), patternSelectArea, tab.mCameraSubTabId, photos.size() > 1);
            TraceLogger.logProcessEnd(imageInfo.getId(), true, null, extras);
            StudyState.markShootDone();
        } catch (Throwable e) {
            Log.e("PaperScanningTabManager", Log.getStackTraceString(e));
            Logger2.error("", e);
            TraceLogger.logProcessEnd(imageInfo.getId(), false, e.getMessage(), extras);
        }
    }

    @Override
    public void onError(@NonNull Exception exception) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, exception});
            return;
        }
        // The capture end is traced as failed with the exception message, then the loader is
        // hidden and scanning restarts with false.
        TraceLogger.logCaptureEnd(imageInfo.getId(), false, exception.getMessage(), extras);
        tab.mPaperScanningVModel.getLoadingLiveData().postValue(false);
        if (needsProgress) {
            ((PaperScanController) BasePaperScanTabManager.getPreviewManager(tab)).startScan(false);
        }
    }
}
