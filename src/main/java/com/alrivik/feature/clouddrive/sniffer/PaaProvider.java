package com.alrivik.feature.clouddrive.sniffer;

import com.ucweb.common.util.thread.ThreadManager;

/** Runs the work a sniffer dialog starts off the main thread. */
public final class PaaProvider {

    private PaaProvider() {
    }

    /** Runs {@code task} on a background thread; a null task is ignored. */
    public static void runAsync(Runnable task) {
        if (task != null) {
            ThreadManager.execute(task);
        }
    }
}
