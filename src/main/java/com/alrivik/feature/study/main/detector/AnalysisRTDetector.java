/*
 * Adapts a BaseDetector built on a DetectorPipeline to the ICameraRTDetector contract. Adding a
 * listener, setting a preview target, pushing a frame or starting first runs the subclass's
 * ensureDetector(), which is expected to assign analyzer, and then forwards the call to it.
 * Removing a listener, pausing, stopping and releasing forward only when analyzer already exists,
 * so they never create one. Of the lifecycle calls, only stop() and release() change state, to 4
 * and 5.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.analysis.DetectorPipeline;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;

import detector.BaseDetector;

import java.lang.ref.WeakReference;

public abstract class AnalysisRTDetector implements ICameraRTDetector {

    /**
     * Not read in this class; it is protected so subclasses can reach it when they build analyzer.
     */
    protected final DetectorPipeline analysisHost;
    protected BaseDetector analyzer;
    @DetectorState
    private int state = 0;

    public AnalysisRTDetector(@NonNull DetectorPipeline analysisPipeline) {
        this.analysisHost = analysisPipeline;
    }

    protected abstract void ensureDetector();

    @DetectorState
    public int getState() {
        return state;
    }

    @Override
    public void addListener(ClassifyResultCallback listener) {
        ensureDetector();
        analyzer.feedInput(listener);
    }

    @Override
    public void setPreviewTarget(WeakReference<PreviewRenderTarget> target) {
        ensureDetector();
        analyzer.setRenderRef(target);
    }

    @Override
    public void pushFrame(DetectorFrame frame) {
        ensureDetector();
        analyzer.setFrameCallback(frame);
    }

    @Override
    public void removeListener(ClassifyResultCallback listener) {
        if (analyzer != null) {
            analyzer.feedOutput(listener);
        }
    }

    @Override
    public void pause() {
        if (analyzer != null) {
            analyzer.stop();
        }
    }

    @Override
    public void release() {
        if (analyzer != null) {
            analyzer.release();
        }
        // State becomes 5 even when no analyzer was ever created.
        state = 5;
    }

    @Override
    public void resume() {
        analyzer.startDetector();
    }

    @Override
    public void start() {
        ensureDetector();
        analyzer.startDetector();
    }

    @Override
    public void stop() {
        if (analyzer != null) {
            analyzer.stopDetector();
        }
        state = 4;
    }

}
