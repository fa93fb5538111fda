/*
 * Tells one ProjManager.StatusListener that a projection request has started on the wrapped
 * service.
 */
package com.uc.mirror;

import function.SingleArgFunction;

/**
 * ProjectionEventListener.onProjReqStart creates one of these for each request start.
 */
public final class ConnectingCallback implements SingleArgFunction {
  public final AbstractProjectionService service;

  public ConnectingCallback(AbstractProjectionService service) {
    this.service = service;
  }

  @Override
  public final Object invoke(Object listener) {
    ((ProjManager.StatusListener) listener)
        .onProjReqStart(this.service);
    return null;
  }
}
