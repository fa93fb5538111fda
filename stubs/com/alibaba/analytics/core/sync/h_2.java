// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEventDispatcher;

/** A part of the SDK's upload channel: c() is the one instance, n its self-monitor listeners. */
public class h_2 {

    private static final h_2 INSTANCE = new h_2();

    public final SelfMonitorEventDispatcher n = new SelfMonitorEventDispatcher();

    private h_2() {
    }

    public static h_2 c() {
        return INSTANCE;
    }
}
