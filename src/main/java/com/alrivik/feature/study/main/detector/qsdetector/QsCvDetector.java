package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.detector.DetectorParamsProvider;
import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QStreamFrame;

/**
 * Runs a vision module of the engine on each frame, with the camera's current values (preview
 * size, zoom ...) from the params provider as extra inputs.
 */
public class QsCvDetector extends QSDetector {

    private final DetectorParamsProvider paramsProvider;
    @Nullable
    private final LifecycleOwner lifecycleOwner;

    public QsCvDetector(String name, DetectorParamsProvider paramsProvider, @Nullable LifecycleOwner lifecycleOwner) {
        super(name);
        this.paramsProvider = paramsProvider;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public boolean isReady() {
        return com.alrivik.feature.wama.WamaEngine.getInstance().moduleReady(name);
    }

    @Override
    public void onStreamFrame(QStreamFrame frame, QSFrameProcessCallback callback) {
        runAlgo(frame, callback, paramsProvider == null ? null : paramsProvider.buildParams(lifecycleOwner));
    }
}
