/*
 * Runnable that captures an event's page, id, two arguments and parameter map, then commits them
 * through PageTracker.Core when run.
 */
package com.alrivik.business.stat;

import java.util.Map;

public final class StatEventTask implements Runnable {
    public final String arg1;
    public final String arg2;
    public final int eventId;
    public final Map params;
    public final String page;

    public StatEventTask(String page, int eventId, String arg1, String arg2, Map params) {
        this.page = page;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.params = params;
    }

    @Override
    public final void run() {
        // The third and fourth slots get empty strings, so arg2 goes in the sixth position.
        PageTracker.Core.commitEvent(this.page, this.eventId, this.arg1, "", "", this.arg2, this.params);
    }
}
