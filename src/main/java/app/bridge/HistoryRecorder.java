/*
 * Writes each trace entry, unchanged, to the shared app logger.
 */
package app.bridge;

import artrace.ArTrace;
import logging.AppLogger;

public class HistoryRecorder implements ArTrace, hostapi.ARTrace {
    public void recordEntry(String content) {
        AppLogger.getInstance().log(content);
    }
}
