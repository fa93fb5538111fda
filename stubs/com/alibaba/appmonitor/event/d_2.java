// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.appmonitor.event;

import pool.Resettable;

/**
 * A monitor event (the SDK's base event): its event id, module, monitor point and extra argument,
 * filled when taken from the pool (fill(eventId, module, monitorPoint, extraArg)) and cleared when
 * given back.
 */
public class d_2 implements Resettable {
    public int eventId;
    public String module;
    public String monitorPoint;
    public String extraArg;

    @Override
    public void clean() {
        eventId = 0;
        module = null;
        monitorPoint = null;
        extraArg = null;
    }

    @Override
    public void fill(Object... params) {
        if (params == null) {
            return;
        }
        if (params.length > 0 && params[0] instanceof Integer) {
            eventId = (Integer) params[0];
        }
        if (params.length > 1) {
            module = (String) params[1];
        }
        if (params.length > 2) {
            monitorPoint = (String) params[2];
        }
        if (params.length > 3) {
            extraArg = (String) params[3];
        }
    }
}
