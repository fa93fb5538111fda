package com.alrivik.feature.study.edit.task.main;

/**
 * Whether the camera keeps taking pictures after one shot.
 */
public enum TakePicContinuesMode {
    /** The camera page decides, e.g. from whether a paper is in view. */
    NORMAL,
    /** Every shot ends the capture. */
    FORCE_SINGLE,
    /** The capture goes on after each shot until the user confirms. */
    FORCE_CONTINUES
}
