package com.alrivik;

/** The first-launch work still to run in this process; cleared once it has run. */
public final class LaunchFlags {

    public static volatile boolean firstLaunchPending = true;

    private LaunchFlags() {
    }
}
