/*
 * Runnable that reports a "close" action stat under the detector's name, turning the int flag into
 * the boolean the reporter takes.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.duguang.WalleStatReporter;

import java.util.HashMap;

public final class CloseReportFlagTask implements Runnable {
    public final int closeFlag;
    public final WalleRealTimeDetector detector;

    public CloseReportFlagTask(WalleRealTimeDetector walleRealTimeDetector, int closeFlag) {
        this.detector = walleRealTimeDetector;
        this.closeFlag = closeFlag;
    }

    @Override
    public final void run() {
        // Any nonzero flag reports true, for example 2 or -1; only 0 reports false. The cast gives
        // the null extra-parameter map a type for the call.
        WalleStatReporter.reportActionStat(this.detector.qsDetector.getDetectorName(), "close", this.closeFlag != 0, (HashMap<String, String>) null);
    }
}
