/*
 * Pairs a FrameListener callback with an Executor; DetectorPipeline supplies itself and its
 * constructor executor.
 */
package com.bririlin.skcamera.analysis;

import java.util.concurrent.Executor;

import gs.FrameListener;

public interface DetectorConfig {
    FrameListener getCallback();

    Executor getExecutor();
}
