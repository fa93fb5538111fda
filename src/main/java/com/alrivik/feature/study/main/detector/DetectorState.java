package com.alrivik.feature.study.main.detector;

/**
 * Marks an int that holds a real-time detector's state: 0 before any stop, 3 after a failed
 * start, 4 after stop() and 5 after release().
 */
public @interface DetectorState {
}
