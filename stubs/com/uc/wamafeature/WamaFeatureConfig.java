/*
 * Stand-in for the on-device AI feature SDK (com.uc.wamafeature), which no public registry
 * serves: the state of its feature config.
 */
package com.uc.wamafeature;

public final class WamaFeatureConfig {
    public static final int STATUS_NOT_LOADED = 0;
    public static final int STATUS_LOADED = 1;
    public static final int STATUS_FAILED = 2;

    /** Whether the feature config is loaded; see the STATUS_ constants. */
    public static volatile int status = STATUS_NOT_LOADED;

    private WamaFeatureConfig() {
    }
}
