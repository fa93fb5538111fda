package com.alrivik.startup;

/** Loads the Flutter engine library once; later calls return at once. */
public final class FlutterSoLoader {

    private static volatile boolean sLoaded;

    private FlutterSoLoader() {
    }

    /** Loads libflutter if that has not happened yet; returns whether it is loaded. */
    public static synchronized boolean waitLibFlutter() {
        if (!sLoaded) {
            try {
                System.loadLibrary("flutter");
                sLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                sLoaded = false;
            }
        }
        return sLoaded;
    }
}
