/*
 * Delivers a player-state change for a service to a StatusListener through onPlayerStateChanged.
 */
package com.uc.mirror;

import function.SingleArgFunction;

/**
 * It is sent for every state, including states that leave the ProjManager status unchanged.
 */
public final class PlayerStateCallback implements SingleArgFunction {
  public final AbstractProjectionService service;
  public final ProjectionPlayerState state;

  public PlayerStateCallback(AbstractProjectionService service, ProjectionPlayerState state) {
    this.service = service;
    this.state = state;
  }

  @Override
  public final Object invoke(Object listener) {
    ((ProjManager.StatusListener) listener)
        .onPlayerStateChanged(this.service, this.state);
    return null;
  }
}
