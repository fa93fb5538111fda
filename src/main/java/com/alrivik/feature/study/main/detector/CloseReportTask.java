/*
 * Runnable that reports a "close" action stat under the detector's name, passing forceClose as the
 * boolean and no extra parameters.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.duguang.WalleStatReporter;

import java.util.HashMap;

public final class CloseReportTask implements Runnable {
    public final WalleRealTimeDetector detector;
    public final boolean forceClose;

    public CloseReportTask(WalleRealTimeDetector walleRealTimeDetector, boolean forceClose) {
        this.detector = walleRealTimeDetector;
        this.forceClose = forceClose;
    }

    @Override
    public final void run() {
        // The detector name is read when the task runs, not when it is built.
        WalleStatReporter.reportActionStat(this.detector.qsDetector.getDetectorName(), "close", this.forceClose, (HashMap<String, String>) null);
    }
}
