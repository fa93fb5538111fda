/*
 * Runnable whose only work is calling PageReadyTimeReporter.report.
 */
package com.alrivik.feature.study.edit;

public final class WarmupTask implements Runnable {

    @Override
    public final void run() {
        PageReadyTimeReporter.report();
    }
}
