/*
 * Stand-in for the EFS tracing SDK's default span exporter (a tracing and performance reporting
 * service that no public registry serves), under the name its callers use. Each finished span
 * becomes one log record handed to the EfsReporter stand-in, which sends nothing off the device.
 */
package com.efs.tracing;

import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.protocol.record.EfsJSONLog;

import java.util.List;

public class AppBarOffsetListener {

    static final String LOG_TYPE = "wpk_trace";

    private final EfsReporter reporter;

    public AppBarOffsetListener() {
        this(null);
    }

    public AppBarOffsetListener(EfsReporter reporter) {
        this.reporter = reporter != null ? reporter : new EfsReporter(null);
    }

    public void export(List<TraceSpan> spans) {
        if (spans == null) {
            return;
        }
        for (TraceSpan span : spans) {
            EfsJSONLog log = new EfsJSONLog(LOG_TYPE);
            log.putMap(span.toFields());
            reporter.send(log);
        }
    }
}
