/*
 * Delivers a status change to one listener through ProjManager.notifyStatusListener rather than
 * calling a StatusListener method directly.
 */
package com.uc.mirror;

import function.SingleArgFunction;

public final class StatusProjCallback implements SingleArgFunction {
  public final ProjManager manager;
  public final ProjManager.ProjStatus status;

  public StatusProjCallback(ProjManager manager, ProjManager.ProjStatus status) {
    this.manager = manager;
    this.status = status;
  }

  @Override
  public final Object invoke(Object listener) {
    // The listener is cast, then handed to the manager together with the captured status.
    ProjManager.StatusListener statusListener = (ProjManager.StatusListener) listener;
    ProjManager.notifyStatusListener(this.manager, this.status, statusListener);
    return null;
  }
}
