/*
 * Replays a service's projection-request result to a StatusListener through onProjReqResult.
 */
package com.uc.mirror;

import function.SingleArgFunction;

/**
 * ProjectionEventListener sends it for OK and failed results alike.
 */
public final class ResultCallback implements SingleArgFunction {
  public final AbstractProjectionService service;
  public final ProjectionResult result;

  public ResultCallback(AbstractProjectionService service, ProjectionResult result) {
    this.service = service;
    this.result = result;
  }

  @Override
  public final Object invoke(Object listener) {
    ((ProjManager.StatusListener) listener)
        .onProjReqResult(this.service, this.result);
    return null;
  }
}
