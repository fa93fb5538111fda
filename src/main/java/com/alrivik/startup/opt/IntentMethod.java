package com.alrivik.startup.opt;

/** How the app was started. */
public enum IntentMethod {
    /** Any way. */
    ANY,
    /** Pulled up by another app or a deep link. */
    LA_HUO
}
