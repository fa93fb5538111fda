package com.alrivik.feature.study.main.camera;

import android.util.Size;

import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;

import camera.state.ZoomState;

/**
 * The zoom and preview size of an open camera, as detectors and shot stats use them.
 */
public interface CameraController {

    /** The camera's zoom; null until the camera is open. */
    LiveData<ZoomState> getZoomState();

    /** The size of the preview stream; null until the camera is open. */
    Size getPreviewSize();

    float getZoomRatio();

    /** Zooms to the ratio (clamped to what the camera can do), animated or at once. */
    ListenableFuture<Void> setZoomRatio(float zoomRatio, boolean animate);

    /** The zoom the user set by hand, reported with each shot: the current zoom ratio. */
    default float getManualZoom() {
        return getZoomRatio();
    }
}
