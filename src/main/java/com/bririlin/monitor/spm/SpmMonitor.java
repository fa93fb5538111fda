package com.bririlin.monitor.spm;

import spmreport.SpmReporter;

/**
 * The switch and the reporter of the SPM (page position) monitoring: MainController sets the
 * reporter that sends what the monitor finds, and turns the monitoring on or off from the CMS
 * switch "cms_p0_monitor_switch". Nothing is reported while it is off or has no reporter.
 */
public final class SpmMonitor {

    private static volatile SpmReporter sReporter;
    private static volatile boolean sEnabled;

    private SpmMonitor() {
    }

    public static void setReporter(SpmReporter reporter) {
        sReporter = reporter;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled && sReporter != null;
    }

    /** The reporter to use, or null while the monitoring is off. */
    public static SpmReporter getReporter() {
        return sEnabled ? sReporter : null;
    }
}
