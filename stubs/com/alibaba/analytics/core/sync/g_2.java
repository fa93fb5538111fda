// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEventDispatcher;

/** A part of the SDK's upload channel: d() is the one instance, c its self-monitor listeners. */
public class g_2 {

    private static final g_2 INSTANCE = new g_2();

    public final SelfMonitorEventDispatcher c = new SelfMonitorEventDispatcher();

    private g_2() {
    }

    public static g_2 d() {
        return INSTANCE;
    }
}
