package com.alrivik.feature.video.player;

import com.uc.apollo.media.MediaPlayerListenerNullImpl;

/**
 * The player listener of a FirstFrameGate: it keeps the gate it belongs to, so that work it posts
 * (such as PrepareErrorReporter) can reach the gate.
 */
class SurfaceGateHolder extends MediaPlayerListenerNullImpl {
    final FirstFrameGate outer;

    SurfaceGateHolder(FirstFrameGate outer) {
        this.outer = outer;
    }
}
