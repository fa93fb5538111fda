/*
 * Callback2 that hands one request result and its service to the StatusListener it is invoked
 * with, always returning null. Any other argument type fails the cast.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjResultCallback implements Callback2 {

    public ProjResultCallback(AbstractProjectionService abstractProjectionService, ProjectionResult projectionResult) {
        this.service = abstractProjectionService;
        this.result = projectionResult;
    }

    @Override
    public final Object invoke(Object obj) {
        ((ProjManager.StatusListener) obj).onProjReqResult(service, result);
        return null;
    }

    public final ProjectionResult result;
    public final AbstractProjectionService service;
}
