/*
 * Stand-in for the traffic hook SDK (com.uc.hook), which no public registry serves: the network
 * traffic the app sent and received, per owner. The native hook is not part of this build.
 */
package com.uc.hook;

public final class TrafficHook {
    private TrafficHook() {
    }

    /** Bytes sent and received. */
    public static class Summary {
        public long sendBytes;
        public long recvBytes;
    }

    /** The traffic of one owner (a module or host). */
    public static class Traffic {
        public String name;
        public final Summary summary = new Summary();
    }
}
