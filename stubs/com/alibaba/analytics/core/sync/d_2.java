// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core.sync;

/**
 * The SDK's upload-channel switch: c() tells whether uploads go over its own long-lived channel
 * (only when turned on with setEnabled; this build has no such channel).
 */
public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private volatile boolean enabled;

    private d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    public boolean c() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
