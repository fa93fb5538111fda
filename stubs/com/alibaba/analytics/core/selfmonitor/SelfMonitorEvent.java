// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.selfmonitor;

import com.alibaba.appmonitor.event.EventType;

/** One event of the SDK's monitoring of itself: a monitor point (a), its kind (b), an argument (c) and a value (d). */
public class SelfMonitorEvent {
    public String a;
    public EventType b;
    public String c;
    public Double d;

    public SelfMonitorEvent(String point, EventType type, String arg, Double value) {
        this.a = point;
        this.b = type;
        this.c = arg;
        this.d = value;
    }
}
