/*
 * Callback2 that delivers a stored status to the StatusListener it is invoked with. It goes
 * through ProjManager.notifyStatusListener rather than calling the listener itself, so ProjManager
 * defines the delivery.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjStatusCallback implements Callback2 {

    public ProjStatusCallback(ProjManager projManager, ProjManager.ProjStatus projStatus) {
        this.projManager = projManager;
        this.status = projStatus;
    }

    @Override
    public final Object invoke(Object obj) {
        ProjManager.StatusListener listener = (ProjManager.StatusListener) obj;
        ProjManager.notifyStatusListener(projManager, this.status, listener);
        return null;
    }

    public final ProjManager projManager;
    public final ProjManager.ProjStatus status;
}
