/*
 * Maps a ChatMessage to its bubble text, returning an empty string when the bubble is null.
 */
package com.bririlin.qc.net;

import app.function.Function1;

public final class NullToEmptyMapper implements Function1 {
  @Override
  public final Object invoke(Object obj) {
    String bubble = ((ChatMessage) obj).getBubble();
    return bubble == null ? "" : bubble;
  }
}
