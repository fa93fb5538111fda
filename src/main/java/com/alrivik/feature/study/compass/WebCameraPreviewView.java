/*
 * Camera preview view built on SKCameraPreviewView that passes the mirror flag and render strategy
 * straight to its parent and accepts the study camera lifecycle callbacks, all four of which do
 * nothing.
 */
package com.alrivik.feature.study.compass;

import android.content.Context;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.bririlin.skcamera.render.view.RenderStrategy;

import app.study.camera2.StudyCameraLifecycleListener;

public class WebCameraPreviewView extends SKCameraPreviewView implements StudyCameraLifecycleListener {

    public WebCameraPreviewView(Context context, boolean mirror, RenderStrategy renderStrategy) {
        super(context, mirror, renderStrategy);
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop4() {

    }
}
