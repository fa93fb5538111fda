package com.alrivik.feature.study.main.detector;

/**
 * A realtime detector that works on demand: it can be asked to detect the next frame, tells
 * whether it is between detections, and can drop what it has collected so far.
 */
public interface Pausable extends ICameraRTDetector {

    /** Detects on the next frame. */
    void trigger();

    /** True while no detection is running. */
    boolean isIdle();

    /** Drops the results collected so far. */
    void reset();
}
