package com.alrivik;

/** One-time startup steps still to run in this process; each is cleared by the code that runs it. */
public final class AppFlags {

    /** The home camera window has yet to report its startup. */
    public static volatile boolean startupPending = true;

    /** The chat startup callbacks have yet to run. */
    public static volatile boolean pendingStartupCallbacks = true;

    /** The search web window has yet to do its first-draw work. */
    public static volatile boolean firstDrawPending = true;

    private AppFlags() {
    }
}
