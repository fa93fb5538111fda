package com.alrivik.webcore;

import com.efs.sdk.base.EfsReporter;

/**
 * Holds the process-wide EFS reporter once it has been built; null until then.
 */
public final class EfsReporterHolder {

    private static volatile EfsReporter reporter;

    private EfsReporterHolder() {
    }

    public static EfsReporter getReporter() {
        return reporter;
    }

    public static void setReporter(EfsReporter efsReporter) {
        reporter = efsReporter;
    }
}
