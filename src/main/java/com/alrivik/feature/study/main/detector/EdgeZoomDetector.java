package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import config.DetectorConfig;
import com.alrivik.feature.study.main.camera.CameraController;

/**
 * The realtime detector that finds the edges of a screen in the preview and zooms the camera to
 * it (the detector written as {@link CardRegistry}); under this name the tabs bind it and take its
 * edge points.
 */
public class EdgeZoomDetector extends CardRegistry {

    public EdgeZoomDetector(@NonNull DetectorConfig config, CameraController camera, LifecycleOwner lifecycleOwner) {
        super(config, camera, lifecycleOwner);
    }

    /** The listener of the edge points found (held weakly). */
    public void setListener(EdgePointsListener listener) {
        setEdgePointsListener(listener);
    }
}
