/*
 * Runnable that sends the preview-export preprocessing event, with the given params, through
 * PageTracker.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.PageTracker;

import java.util.HashMap;

public final class PreviewExportStatTask implements Runnable {
    public final HashMap params;

    public PreviewExportStatTask(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void run() {
        // The page and extra arguments are passed as null; only the event name and params vary.
        PageTracker.trackEvent((String) null, 19999, "paper_preview_export_pre_process", (String) null, this.params);
    }
}
