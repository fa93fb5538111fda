package com.alrivik.feature.study.main.camera.camerax;

import com.google.common.util.concurrent.ListenableFuture;

import camerainfo.FocusResult;

/**
 * Hears the gestures on the camera preview: a tap to focus (with the future of the focus result),
 * and zooming, while it goes on and when it ends, with what made it (a pinch, or a click or drag
 * on the zoom control).
 */
public interface GesturePreviewViewListener {

    /** What zoomed the preview. */
    enum ZoomTrigger {
        /** A pinch on the preview. */
        SCALE_GESTURE,
        /** A click on a zoom level. */
        CLICK,
        /** A drag on the zoom control. */
        DRAG
    }

    void onTapFocus(float x, float y, ListenableFuture<FocusResult> future);

    void onZoom(float ratio, ZoomTrigger trigger);

    void onZoomEnd(float ratio, ZoomTrigger trigger);
}
