package com.alrivik.feature.setting.developer.config.video;

/**
 * State of the developer "ApolloSo update" run ({@link ApolloSoScanTask}): idle, running, done or
 * failed; the callback hears the end of a run.
 */
public final class ApolloSoScanHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public static volatile int sScanState = STATE_IDLE;

    private ApolloSoScanHelper() {
    }

    public interface Callback {
        default void onScanFinish(boolean success) {
        }
    }
}
