package com.alrivik.feature.study.privacy;

/**
 * State of the camera's privacy (no-trace) mode as the camera page shows it: off, being prepared,
 * or on.
 */
public enum CameraPrivacyStatus {
    /** Privacy mode is off. */
    OFF,
    /** Privacy mode was asked for and its resources are being prepared. */
    STARTING,
    /** Privacy mode is on. */
    ON
}
