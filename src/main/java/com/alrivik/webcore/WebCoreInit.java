package com.alrivik.webcore;

import efs.EfsReporter;

/**
 * Makes sure the reporting/tracing base of the web core (the EFS reporter) is set up before a
 * caller builds tracers or sends reports. Safe to call from any thread and any number of times;
 * the set-up runs once.
 */
public final class WebCoreInit {

    private static volatile boolean initialized;

    private WebCoreInit() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        synchronized (WebCoreInit.class) {
            if (initialized) {
                return;
            }
            EfsReporter.init();
            initialized = true;
        }
    }

    public static void ensureInit() {
        init();
    }

    public static void ensureInitialized() {
        init();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
