package com.uc.application.pelvedor;

import workerlog.WorkerLogger;

/** Log of the worker runtime. */
public final class PelveDorLog {
    private PelveDorLog() {
    }

    public static void log(String message) {
        WorkerLogger.log("PelveDor", message);
    }
}
