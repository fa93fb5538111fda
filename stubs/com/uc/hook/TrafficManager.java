/*
 * Stand-in for the traffic hook SDK's manager (com.uc.hook), which no public registry serves:
 * told of traffic the native hook observed. The hook is not part of this build, so no listener
 * is ever called.
 */
package com.uc.hook;

public final class TrafficManager {
    private TrafficManager() {
    }

    /** Told of observed traffic. */
    public interface Listener {
    }
}
