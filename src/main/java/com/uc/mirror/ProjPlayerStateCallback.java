/*
 * Callback2 that forwards one player state change of a projection service to the StatusListener it
 * is invoked with. Any other argument type fails the cast.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjPlayerStateCallback implements Callback2 {

    public ProjPlayerStateCallback(AbstractProjectionService abstractProjectionService, ProjectionPlayerState projectionPlayerState) {
        this.service = abstractProjectionService;
        this.state = projectionPlayerState;
    }

    @Override
    public final Object invoke(Object obj) {
        ((ProjManager.StatusListener) obj).onPlayerStateChanged(service, state);
        return null;
    }

    public final ProjectionPlayerState state;
    public final AbstractProjectionService service;
}
