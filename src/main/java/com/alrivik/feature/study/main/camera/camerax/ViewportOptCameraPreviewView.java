package com.alrivik.feature.study.main.camera.camerax;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gesture camera preview as the startup camera preload knows it: {@link #sPreloadDone} is
 * set once the preload task has prepared the camera (SKCamera, camera tabs and, with the
 * permission, the default camera component).
 */
public class ViewportOptCameraPreviewView extends GestureCameraPreviewView {

    /** Set by the startup preload once it has run. */
    public static volatile boolean sPreloadDone;

    public ViewportOptCameraPreviewView(Context context) {
        super(context);
    }

    public ViewportOptCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
