package com.bririlin.qc.net.task;

import app.function.Function1;

/**
 * Builds the HTTP client from a Long argument, with an SSE configurer.
 */
public final class SseTaskMapper implements Function1 {
  @Override
  public final Object invoke(Object obj) {
    // the third argument keeps its default value
    return QcUNetSseRequestTaskKt.createHttpClient(((Long) obj).longValue(), new UnetSseClientConfigurer());
  }
}
