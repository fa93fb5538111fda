/*
 * Holds one process-wide ScanServices: setInstance must run before getInstance, which otherwise
 * only logs an error and returns the empty field.
 */
package com.bririlin.scank;

import androidx.annotation.NonNull;

import debug.DebugLog;

public class MeltaBexHolder {
    private static ScanServices instance;

    @NonNull
    public static ScanServices getInstance() {
        ScanServices skHost = instance;
        if (skHost == null) {
            DebugLog.e("init first");
        }
        return skHost;
    }

    public static void setInstance(ScanServices sKService) {
        instance = sKService;
    }
}
