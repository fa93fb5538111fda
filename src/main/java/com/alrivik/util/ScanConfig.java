package com.alrivik.util;

/** Switch of the live scan executor. */
public final class ScanConfig {

    /** Whether live scanning runs on its own executor. */
    public static volatile boolean enabled = true;

    private ScanConfig() {
    }
}
