/*
 * Stand-in for the mobile platform SDK's entry (com.uc.platform.base), which no public registry
 * serves. The platform counts as initialised once the host has registered its application.
 */
package com.uc.platform.base;

public final class MobilePlatform {
    private static volatile boolean sInitialized;

    private MobilePlatform() {
    }

    static void markInitialized() {
        sInitialized = true;
    }

    public static boolean isInitialize() {
        return sInitialized;
    }
}
