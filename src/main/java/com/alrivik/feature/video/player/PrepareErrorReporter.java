/*
 * Task that reports a player prepare error. When run, it reaches the outer FirstFrameGate through
 * the holder and does nothing if that gate is cancelled. Otherwise it logs the error type and
 * code, then calls onPlayerReady on the gate's video view.
 */
package com.alrivik.feature.video.player;

import com.uc.sdk.ulog.ULog;

public final class PrepareErrorReporter implements Runnable {
    public final SurfaceGateHolder gate;
    public final int errorType;
    public final int errorCode;

    public PrepareErrorReporter(SurfaceGateHolder surfaceGateHolder, int errorType, int errorCode) {
        this.gate = surfaceGateHolder;
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        FirstFrameGate gate$outer = gate.outer;
        if (!FirstFrameGate.isCancelled(gate$outer)) {
            ULog.e("VideoSurfaceGate", "prepare-error type=" + errorType + " code=" + errorCode);
            FirstFrameGate.getVideoView(gate$outer).onPlayerReady();
        }
    }
}
