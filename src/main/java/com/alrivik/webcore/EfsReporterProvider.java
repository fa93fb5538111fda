package com.alrivik.webcore;

import com.efs.sdk.base.EfsReporter;

/**
 * Gives access to the process-wide EFS reporter kept by EfsReporterHolder; null until it is built.
 */
public final class EfsReporterProvider {

    private EfsReporterProvider() {
    }

    public static EfsReporter getReporter() {
        return EfsReporterHolder.getReporter();
    }
}
