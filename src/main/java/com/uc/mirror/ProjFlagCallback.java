/*
 * Callback2 that passes the stored enabled flag to onAvailabilityChanged of the StatusListener it
 * is invoked with.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjFlagCallback implements Callback2 {

    public ProjFlagCallback(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj) {
        ((ProjManager.StatusListener) obj).onAvailabilityChanged(this.enabled);
        return null;
    }

    public final boolean enabled;
}
