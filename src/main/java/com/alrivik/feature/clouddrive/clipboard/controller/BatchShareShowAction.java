/*
 * Kotlin Function0 that hides the batch share window's root content, with
 * BatchShareWindow.onContentHidden as the completion, then records an event with page_type "many"
 * and entry "unknown".
 */
package com.alrivik.feature.clouddrive.clipboard.controller;

import stat.EventTracker;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BatchShareShowAction implements Function0 {
    public final BatchShareWindow window;

    public BatchShareShowAction(BatchShareWindow batchShareWindow) {
        this.window = batchShareWindow;
    }

    @Override
    public final Object invoke() {
        int i = BatchShareWindow.CLASS_INIT;
        BatchShareWindow batchShareWindow = this.window;
        batchShareWindow.hideContent(batchShareWindow.getRootContent(), () -> BatchShareWindow.onContentHidden(batchShareWindow));
        EventTracker tracker = EventTracker.INSTANCE;
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", "many");
        map.put("entry", "unknown");
        tracker.trackEvent(map);
        // Unit is returned because Function0 has to return an object even when there is no value
        // to give.
        return Unit.INSTANCE;
    }
}
