package com.bririlin.qstream.jni;

/**
 * The frame stream a detector asks the native stream for: its name, the frame size, how frames
 * are padded to that size (padding colour, fixed padding flags) and how they are rotated.
 */
public class QStreamInfo {

    public String streamName;
    public int width;
    public int height;
    public int paddingColor;
    public int flowFixedPadding;
    public int needFixedPadding;
    public int rotateMode;

    public QStreamInfo() {
    }
}
