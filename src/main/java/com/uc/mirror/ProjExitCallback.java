/*
 * Callback2 that hands one exit event (service, reason and exit code) to the StatusListener it is
 * invoked with. VideoCastProjListener passes it to forEachSnapshot over the status listeners.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjExitCallback implements Callback2 {

    public ProjExitCallback(AbstractProjectionService service, ProjectionExitReason projectionExitReason, int exitCode) {
        this.service = service;
        this.exitReason = projectionExitReason;
        this.exitCode = exitCode;
    }

    @Override
    public final Object invoke(Object obj) {
        ((ProjManager.StatusListener) obj).onProjExit(service, exitReason, exitCode);
        return null;
    }

    public final ProjectionExitReason exitReason;
    public final AbstractProjectionService service;
    public final int exitCode;
}
