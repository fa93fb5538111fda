package com.bririlin.qstream.jni;

/** Told once per frame when a detector is done with it, so the stream can reuse the frame. */
public interface QSFrameProcessCallback {
    void finish(QStreamFrame frame);
}
