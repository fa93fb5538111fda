package com.alrivik.util;

/** Switches of the account SDK. */
public final class SdkFlags {

    /** Run the SDK's callbacks on its own looper thread instead of the caller's thread. */
    public static volatile boolean useLooperThread = false;

    private SdkFlags() {
    }
}
