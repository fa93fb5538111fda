package com.alrivik.feature.aichat.stat;

import androidx.annotation.NonNull;

/** Where an AI chat opened from the camera came from, as the stats name it. */
public enum AIChatStatConstants {
    /** The camera's AI tab. */
    Camera("camera"),
    /** The capture confirmation page between the camera and the chat. */
    MidCamera("mid_camera"),
    /** The universal (common) camera result page. */
    CommonCamera("common_camera"),
    /** The camera opened to scan a QR code. */
    QRCodeCamera("qrcode_camera");

    @NonNull
    private final String string;

    AIChatStatConstants(@NonNull String string) {
        this.string = string;
    }

    /** The value the stats report. */
    @NonNull
    public String getString() {
        return string;
    }

    /** The stat value, so a caller that prints the constant reports the same value. */
    @NonNull
    @Override
    public String toString() {
        return string;
    }
}
