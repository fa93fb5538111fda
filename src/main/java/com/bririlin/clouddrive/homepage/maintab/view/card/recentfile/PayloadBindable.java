package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile;

import app.recentfiles.RefreshPayload;

import org.jetbrains.annotations.NotNull;

/**
 * Receives a non-null refresh payload together with a non-null value of any type.
 */
public interface PayloadBindable {
  void onEvent(@NotNull RefreshPayload payload, @NotNull Object value);
}
