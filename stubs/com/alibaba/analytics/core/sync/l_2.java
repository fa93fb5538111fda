// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEventDispatcher;

/** A part of the SDK's upload channel; c is its self-monitor listeners. */
public class l_2 {

    public static final SelfMonitorEventDispatcher c = new SelfMonitorEventDispatcher();

    private l_2() {
    }
}
