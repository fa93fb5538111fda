/*
 * Runnable that sends the scan-document window-show event, with the given params, through
 * PageTracker.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.PageTracker;

import java.util.HashMap;

public final class ScanWindowShowStatTask implements Runnable {
    public final HashMap params;

    public ScanWindowShowStatTask(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void run() {
        // Same event id and null slots as the other stat tasks; only the event name differs.
        PageTracker.trackEvent((String) null, 19999, "scan_document_window_show", (String) null, this.params);
    }
}
