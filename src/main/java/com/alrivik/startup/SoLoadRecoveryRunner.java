package com.alrivik.startup;

import android.content.Context;
import android.os.SystemClock;

/**
 * Runs a native library load and retries it once when the first attempt fails (a library that
 * was being extracted or relinked at that moment loads on the second try).
 */
public final class SoLoadRecoveryRunner {

    private static final long RETRY_DELAY_MS = 200L;

    private SoLoadRecoveryRunner() {
    }

    /**
     * @param classLoaderProvider the provider of the class loader the load runs in; kept for the
     *                            retry, which runs the same action
     */
    public static void runWithRecovery(Context context, Object classLoaderProvider, Runnable load) {
        try {
            load.run();
        } catch (UnsatisfiedLinkError first) {
            SystemClock.sleep(RETRY_DELAY_MS);
            try {
                load.run();
            } catch (UnsatisfiedLinkError second) {
                second.addSuppressed(first);
                throw second;
            }
        }
    }
}
