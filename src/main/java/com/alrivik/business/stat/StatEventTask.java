package com.alrivik.business.stat;

import java.util.Map;

/**
 * Deferred event commit. Note the order mismatch: the constructor's third argument becomes arg1
 * and its fourth becomes arg2.
 */
public final class StatEventTask implements Runnable {
    public final String arg1;
    public final String arg2;
    public final int eventId;
    public final Map params;
    public final String page;

    public StatEventTask(String str, int i, String str2, String str3, Map map) {
        this.page = str;
        this.eventId = i;
        this.arg1 = str2;
        this.arg2 = str3;
        this.params = map;
    }

    @Override
    public final void run() {
        // Two empty strings are passed between arg1 and arg2.
        PageTracker.Core.commitEvent(this.page, this.eventId, this.arg1, "", "", this.arg2, this.params);
    }
}
