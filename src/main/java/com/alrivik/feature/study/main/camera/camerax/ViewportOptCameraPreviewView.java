package com.alrivik.feature.study.main.camera.camerax;

import android.content.Context;
import android.util.AttributeSet;

import com.alrivik.feature.study.result.ResultLifecycleOwner;

import app.camera.viewmodel.ChatContext2;

/**
 * The gesture camera preview as the startup camera preload knows it: {@link #sPreloadDone} is
 * set once the preload task has prepared the camera (SKCamera, camera tabs and, with the
 * permission, the default camera component).
 */
public class ViewportOptCameraPreviewView extends MainCameraPreviewView {

    /** Set by the startup preload once it has run. */
    public static volatile boolean sPreloadDone;

    public ViewportOptCameraPreviewView(Context context) {
        super(context);
    }

    public ViewportOptCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewportOptCameraPreviewView(Context context, ChatContext2 chatContext, ResultLifecycleOwner owner) {
        super(context, chatContext, owner);
    }
}
