package com.norveza.platform.report;

/**
 * Result of a report or feedback submission: whether it went through, and the server's message
 * (a notice to show, or the error text on failure; may be empty).
 */
public interface ReportCallback {

    void onReportResult(boolean success, String message);
}
