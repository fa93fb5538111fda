/*
 * Real-time detector whose QsCvDetector is built lazily with the default detect type and a
 * DetectorParamsProvider over the given camera, so each run can read preview size and zoom.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.detector.qsdetector.QsCvDetector;
import config.DetectorConfig;
import detectconfig.AppEnvironment;

public class PreviewRealTimeDetector extends WalleRealTimeDetector {

    private final CameraController cameraController;
    private final LifecycleOwner lifecycleOwner;

    public PreviewRealTimeDetector(@NonNull DetectorConfig context, CameraController cameraController, LifecycleOwner lifecycleOwner) {
        super(context, null);
        this.cameraController = cameraController;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected void ensureDetector() {
        // Created once; later calls keep the same detector and provider, so the camera and owner
        // fixed at construction serve for its whole life.
        if (qsDetector == null) {
            qsDetector = new QsCvDetector(AppEnvironment.getDefaultDetectType(), new DetectorParamsProvider(cameraController), lifecycleOwner);
        }
    }
}
