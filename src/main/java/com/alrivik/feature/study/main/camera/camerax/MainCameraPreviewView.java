package com.alrivik.feature.study.main.camera.camerax;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.result.ResultLifecycleOwner;

import app.camera.viewmodel.ChatContext2;
import app.study.camera2.StudyCameraLifecycleListener;
import studystate.StudyState;

/**
 * The preview of the main study camera window: the gesture preview that follows the window's
 * lifecycle (resumed and paused with it) and, once created, has the camera permission state read
 * again for the window.
 */
public class MainCameraPreviewView extends GestureCameraPreviewView implements StudyCameraLifecycleListener {

    @Nullable
    private ChatContext2 chatContext;
    @Nullable
    private StudyState cameraPermHelper;

    public MainCameraPreviewView(Context context) {
        super(context);
    }

    public MainCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainCameraPreviewView(Context context, ChatContext2 chatContext, ResultLifecycleOwner owner) {
        super(context);
        this.chatContext = chatContext;
    }

    public void setCameraPermHelper(@Nullable StudyState cameraPermHelper) {
        this.cameraPermHelper = cameraPermHelper;
    }

    @Override
    public void onCreate2() {
        if (cameraPermHelper != null && chatContext != null) {
            cameraPermHelper.updateState(chatContext);
        }
    }

    @Override
    public void onResume3() {
        onResume();
    }

    @Override
    public void onStop4() {
    }
}
