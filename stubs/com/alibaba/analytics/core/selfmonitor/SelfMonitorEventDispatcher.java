// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.selfmonitor;

import app.monitor2.SelfMonitorListener;

/** The list of self-monitor listeners of one part of the SDK; a(listener) adds one. */
public class SelfMonitorEventDispatcher extends app.monitor2.SelfMonitorEventDispatcher {

    public void a(SelfMonitorListener listener) {
        addListener(listener);
    }
}
