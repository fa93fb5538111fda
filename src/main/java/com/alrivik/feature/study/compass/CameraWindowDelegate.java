package com.alrivik.feature.study.compass;

import com.alrivik.feature.study.main.camera.widget.CameraFocusView;

import java.util.Map;

/**
 * What a web camera window gives its presenter: the camera preview, the focus indicator drawn
 * over it, and the extra fields of its stats.
 */
public interface CameraWindowDelegate {

    WebCameraPreviewView getCameraPreviewView();

    CameraFocusView getFocusView();

    Map<String, String> getExtras();
}
