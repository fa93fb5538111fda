/*
 * Carries one availability flag to a ProjManager.StatusListener through onAvailabilityChanged.
 */
package com.uc.mirror;

import function.SingleArgFunction;

public final class BooleanProjCallback implements SingleArgFunction {
  public final boolean enabled;

  public BooleanProjCallback(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public final Object invoke(Object listener) {
    ((ProjManager.StatusListener) listener).onAvailabilityChanged(this.enabled);
    return null;
  }
}
