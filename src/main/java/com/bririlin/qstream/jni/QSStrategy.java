package com.bririlin.qstream.jni;

/**
 * How the native frame stream hands frames to a detector: the strategy type (for example
 * "time_limit"), the least time between two frames, and whether only ideal frames are passed.
 */
public class QSStrategy {

    public String type;
    public boolean idealOnly;
    public int minDuration;

    public QSStrategy() {
    }
}
