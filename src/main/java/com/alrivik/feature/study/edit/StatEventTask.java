/*
 * Runnable that sends an event whose name is supplied by the caller, together with its params,
 * through PageTracker.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.PageTracker;

import java.util.HashMap;

public final class StatEventTask implements Runnable {
    public final String eventName;
    public final HashMap params;

    public StatEventTask(String eventName, HashMap hashMap) {
        this.eventName = eventName;
        this.params = hashMap;
    }

    @Override
    public final void run() {
        // The event name is fixed at construction, so one task reports exactly one event.
        PageTracker.trackEvent((String) null, 19999, this.eventName, (String) null, this.params);
    }
}
