package com.bririlin.skbase.belmevia;

/** Where the study tools' cloud drive file picker was opened from. */
public enum SKBelmeViaScene {
    HOME,
    CAPTURE
}
