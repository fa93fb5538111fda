package com.bravadex.android.readsdk.api;

import androidx.annotation.Nullable;

/**
 * Holds the feature configuration the host gives the read SDK at start-up; c() sets it.
 */
public final class k_2 {

    @Nullable
    private static volatile g_2 config;

    private k_2() {
    }

    /** Sets the SDK's feature configuration. */
    public static void c(@Nullable g_2 sdkConfig) {
        config = sdkConfig;
    }

    @Nullable
    public static g_2 getConfig() {
        return config;
    }
}
