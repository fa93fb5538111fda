package com.alrivik.startup.opt;

/** The stages of the app's start, in the order they are reached. */
public enum StartupStage {
    /** The process is up. */
    INIT,
    /** The user accepted the licence agreement. */
    LICENSE_ACCEPTED,
    /** The launch intent has been read. */
    INTENT_PARSED,
    /** The first page is on screen. */
    READY,
    /** The start is over; deferred work may run freely. */
    FREEDOM
}
