package com.alrivik.feature.audio.common.floatball;

/** The look of the audio float ball. */
public enum BallStyle {
    /** The ball with its play and close buttons side by side. */
    STYLE_ONE,
    /** The compact ball: the cover alone. */
    STYLE_TWO
}
