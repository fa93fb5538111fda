package com.bririlin.skbase.belmevia;

/** How a pick in the study tools' cloud drive file picker ended. */
public enum SKCloudFileSelectorStatus {
    SUCCESS,
    CANCEL,
    ERROR,
    UNSUPPORTED
}
