package com.alrivik.startup.opt;

/** Which feature the app was started for. */
public enum StartupCharacter {
    UNKNOWN,
    WEB_NOVEL,
    SCAN_KING
}
