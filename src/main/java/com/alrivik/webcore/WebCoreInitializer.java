package com.alrivik.webcore;

/**
 * Makes sure the web core's reporting base is set up; the same set-up as {@link WebCoreInit},
 * run once however often it is called.
 */
public final class WebCoreInitializer {

    private WebCoreInitializer() {
    }

    public static void ensureInitialized() {
        WebCoreInit.ensureInitialized();
    }

    public static boolean isInitialized() {
        return WebCoreInit.isInitialized();
    }
}
