/*
 * Receives the results of a paint-remove capture started by PaintRemoveTab, logs trace and timing
 * data under the task id, and forwards the captured images to the paint window. The tab supplies
 * the task id, the stat params map and the start time when the shot begins. The same params map is
 * changed here and passed to each log call. onComplete reports the shoot start to ErrorHandler,
 * and onPhotosCaptured wraps the hand-off to the tab between the capture-end and process-end logs.
 */
package com.alrivik.feature.study.main.paint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.duguang.BatchShootCallback;

import shootstat.ErrorHandler;
import com.alrivik.chat.trace.TraceLogger;

import fs.AddMorePageData;

import capture.CaptureResult;

import java.util.List;
import java.util.Map;

public class PaintRemoveShootCallback implements BatchShootCallback<String> {
    private static transient ISurgeon $surgeonFlag;
    final PaintRemoveTab owner;
    final String taskId;
    final Map params;
    final long startTime;

    PaintRemoveShootCallback(PaintRemoveTab owner, String taskId, Map params, long startTime) {
        this.owner = owner;
        this.taskId = taskId;
        this.params = params;
        this.startTime = startTime;
    }

    @Override
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ErrorHandler.onShootStart(this.taskId, this.params);
    }

    @Override
    public void onPhotosCaptured(List<String> list, CaptureResult audioBinderInterface) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list, audioBinderInterface});
            return;
        }
        // Orientation and zoom are added only when the result carries shot info. Zoom is written
        // as -1 when the camera session is not a CameraController.
        AddMorePageData a = audioBinderInterface.getShotInfo();
        Map map = this.params;
        PaintRemoveTab tab = this.owner;
        if (a != null) {
            a.put("ss_orie", "" + tab.mControlVModel.getSensorOrientation());
            a.put("man_zm",
                    String.valueOf(tab.mCameraSession instanceof CameraController
                    ? (Object) Float.valueOf(((CameraController) tab.mCameraSession).getZoomRatio()) : "-1"));
            TraceLogger.logCaptureInfo(a, map);
        }
        // cp_time is the number of milliseconds since the tab recorded startTime; a gap of 850 ms
        // is stored as "850".
        map.put("cp_time", "" + (System.currentTimeMillis() - this.startTime));
        TraceLogger.logCaptureEnd(this.taskId, true, null, map);
        // The capture end is logged as a success before the images are forwarded, and the process
        // end is logged as a success after.
        PaintRemoveTab.forwardToPaintWindow(tab, list, "shoot");
        TraceLogger.logProcessEnd(this.taskId, true, null, map);
    }

    @Override
    public void onError(Exception e) {
    }
}
