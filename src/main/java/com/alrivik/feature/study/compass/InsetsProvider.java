package com.alrivik.feature.study.compass;

import android.graphics.Rect;

import androidx.lifecycle.MutableLiveData;

/**
 * What the web page asked of its camera window: the insets (in dp) the camera preview keeps from
 * the window's edges, the capture mode ("hd" unless asked otherwise), whether the front camera is
 * used, and whether real-time detection runs.
 */
public class InsetsProvider {

    private final MutableLiveData<Rect> insets = new MutableLiveData<>(new Rect());
    private final MutableLiveData<String> captureMode = new MutableLiveData<>("hd");
    private final MutableLiveData<Boolean> useFrontCamera = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> realtimeDetectEnabled = new MutableLiveData<>(false);

    public MutableLiveData<Rect> getInsets() {
        return insets;
    }

    public MutableLiveData<String> getCaptureMode() {
        return captureMode;
    }

    public MutableLiveData<Boolean> getUseFrontCamera() {
        return useFrontCamera;
    }

    public MutableLiveData<Boolean> getRealtimeDetectEnabled() {
        return realtimeDetectEnabled;
    }
}
