package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;

import java.lang.ref.WeakReference;

/**
 * A realtime detector of the camera preview (edges, brightness, classification, QR codes): it is
 * started and stopped, paused and resumed with its tab, tells its listeners what it found in each
 * frame and may draw its results on a preview layer.
 */
public interface ICameraRTDetector {

    void addListener(ClassifyResultCallback listener);

    void removeListener(ClassifyResultCallback listener);

    /** The layer the detector draws its results on; null for none. */
    void setPreviewTarget(WeakReference<PreviewRenderTarget> target);

    /** The receiver of each processed frame; null for none. */
    void pushFrame(DetectorFrame frame);

    void start();

    void stop();

    void pause();

    void resume();

    void release();
}
