package com.norveza.platform.community.quark.post.post.report.widget;

/**
 * Told once a report started from a post's header has gone through, so the header's owner can
 * react to the reported post.
 */
public interface ReportActionListener {

    void onReportAction();
}
