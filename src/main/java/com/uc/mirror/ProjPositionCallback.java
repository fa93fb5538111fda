/*
 * Callback2 that passes one position update to the StatusListener it is invoked with.
 * VideoCastProjListener builds it in onProjPositionChanged, so extra carries the reported
 * duration.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjPositionCallback implements Callback2 {

    public ProjPositionCallback(AbstractProjectionService abstractProjectionService, int position, int extra) {
        this.service = abstractProjectionService;
        this.position = position;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj) {
        ((ProjManager.StatusListener) obj).onProjPositionChanged(service, position, extra);
        return null;
    }

    public final AbstractProjectionService service;
    public final int position;
    public final int extra;
}
