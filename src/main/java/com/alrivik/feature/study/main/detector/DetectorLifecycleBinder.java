/*
 * Drives a brightness detector from the camera state and turns its results into brightness hints.
 * bind() builds a DetectorLifecycleBinder2 for BrightnessRTDetector with a one-second interval,
 * and a DetectorStateObserver on the camera-state LiveData switches it on or off. Each result
 * reaches stateListener, which pushes any BrightnessState to the toast model and then forwards the
 * whole map to resultListener.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 绑定亮度检测器，监听亮度以更新亮度提示
 */
public class DetectorLifecycleBinder {
    @NonNull
    private final CameraControlVModel cameraModel;
    @NonNull
    private final TabToastVModel toastModel;
    @NonNull
    private final LifecycleOwner lifecycleOwner;

    private final List<PointF[]> pointsHistory = Collections.synchronizedList(new ArrayList<PointF[]>());

    /**
     * 监听检测器状态，处理亮度状态后转发给 resultListener
     */
    private final ClassifyResultCallback stateListener = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> state) {
            // The instanceof check also rejects a missing "state" key, since null is never an
            // instance; such a map still goes on to resultListener.
            if (state != null && state.get("state") instanceof QSBrightnessDetector.BrightnessState) {
                QSBrightnessDetector.BrightnessState brightnessState =
                        (QSBrightnessDetector.BrightnessState) state.get("state");
                toastModel.updateBrightnessState(brightnessState);
            }
            // Read on every result, so a listener set with setResultListener after bind() still
            // receives later results.
            if (resultListener != null) {
                resultListener.onResult(state);
            }
        }
    };
    /**
     * 最终的结果监听与接收
     */
    private ClassifyResultCallback resultListener;

    public DetectorLifecycleBinder(@NonNull CameraControlVModel cameraModel,
                                   @NonNull TabToastVModel toastModel,
                                   @NonNull LifecycleOwner lifecycleOwner) {
        this.cameraModel = cameraModel;
        this.toastModel = toastModel;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void bind(Lifecycle lifecycle, RealTimeDetectManager runtimeHost) {
        // The controller gets stateListener only through a WeakReference; this binder's field
        // keeps it alive while the binder is reachable.
        DetectorLifecycleBinder2 controller = new DetectorLifecycleBinder2(runtimeHost, BrightnessRTDetector.class)
                .setResultListener(new WeakReference<>(stateListener))
                .setLifecycle(lifecycle)
                .setPauseSource(null)
                .setIntervalMs(1000L);
        LiveData data = cameraModel.getCameraState();
        DetectorStateObserver observer = new DetectorStateObserver(controller);
        // The observer holds the controller and LiveData holds the observer for the owner's
        // lifecycle, which keeps the controller reachable after bind() returns.
        data.observe(lifecycleOwner, observer);
    }

    public void clearPoints() {
        pointsHistory.clear();
    }

    public void setResultListener(ClassifyResultCallback listener) {
        this.resultListener = listener;
    }
}
