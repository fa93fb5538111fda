/*
 * Passes a playback position and index for a service to a StatusListener through
 * onProjPositionChanged.
 */
package com.uc.mirror;

import function.SingleArgFunction;

/**
 * One instance is built for each position update, so every listener sees each position.
 */
public final class PositionCallback implements SingleArgFunction {
  public final AbstractProjectionService service;
  public final int position;
  public final int index;

  public PositionCallback(AbstractProjectionService service, int position, int index) {
    this.service = service;
    this.position = position;
    this.index = index;
  }

  @Override
  public final Object invoke(Object listener) {
    ((ProjManager.StatusListener) listener).onProjPositionChanged(this.service, this.position, this.index);
    return null;
  }
}
