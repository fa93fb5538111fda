// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.probe;

import android.os.SystemClock;

/** The result of a network probe, with when it was made and how long it holds. */
public class ProbeInfo {
    private final long createdMs = SystemClock.elapsedRealtime();
    private long validMs;

    public void setValidMs(long validMs) {
        this.validMs = validMs;
    }

    /** True once the probe's validity has passed (a probe with no validity is expired). */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - createdMs >= validMs;
    }
}
