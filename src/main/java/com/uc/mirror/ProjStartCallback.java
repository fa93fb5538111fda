/*
 * Callback2 that tells the StatusListener it is invoked with that a projection request started on
 * the stored service.
 */
package com.uc.mirror;

import functional.Callback2;

public final class ProjStartCallback implements Callback2 {

    public ProjStartCallback(AbstractProjectionService abstractProjectionService) {
        this.service = abstractProjectionService;
    }

    @Override
    public final Object invoke(Object obj) {
        ((ProjManager.StatusListener) obj).onProjReqStart(service);
        return null;
    }

    public final AbstractProjectionService service;
}
