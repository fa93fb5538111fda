package com.bririlin.qstream.jni;

import java.nio.ByteBuffer;

/**
 * One camera frame handed from the native frame stream to the detectors: its pixels and layout.
 * imageFormat 2 holds four bytes per pixel (RGBA), 3 one byte per pixel (gray); a row takes
 * widthStep bytes. The pixels belong to the stream until {@link #release()}.
 */
public class QStreamFrame {

    public ByteBuffer byteBuffer;
    public int width;
    public int height;
    public int widthStep;
    public int imageFormat;
    public long timestamp;

    public QStreamFrame() {
    }

    /** Gives the pixels back to the stream; the buffer must not be read afterwards. */
    public synchronized void release() {
        byteBuffer = null;
    }
}
