/*
 * Stand-in for the traffic SDK's TrafficService (com.uc.traffic.core), which no public registry
 * serves: the service that counts the app's network traffic, handed to the traffic hooks.
 */
package com.uc.traffic.core;

import java.util.concurrent.atomic.AtomicLong;

public class TrafficService {
    private final AtomicLong rxBytes = new AtomicLong();
    private final AtomicLong txBytes = new AtomicLong();

    public void onTraffic(long received, long sent) {
        rxBytes.addAndGet(Math.max(0L, received));
        txBytes.addAndGet(Math.max(0L, sent));
    }

    public long getRxBytes() {
        return rxBytes.get();
    }

    public long getTxBytes() {
        return txBytes.get();
    }
}
