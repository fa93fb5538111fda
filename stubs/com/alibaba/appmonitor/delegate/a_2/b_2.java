// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.appmonitor.delegate.a_2;

/** Counter events: a(module, monitorPoint, arg, value) commits one. Nothing is sent. */
public final class b_2 {

    private b_2() {
    }

    public static void a(String module, String monitorPoint, String arg, double value) {
        // accepted; the stand-in has no server to send it to
    }
}
