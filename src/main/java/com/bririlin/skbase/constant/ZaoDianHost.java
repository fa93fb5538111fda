package com.bririlin.skbase.constant;

/**
 * The app that hosts the scan module (host.AppHost.getZaoDianHost). The features compare the host
 * against these constants by identity, e.g. the photo viewer opens the full AI panel only in the
 * Qwen host.
 */
public enum ZaoDianHost {
    /** The browser app itself. */
    ZAO_DIAN,
    /** The Qwen app. */
    ZAO_DIAN_QWEN
}
