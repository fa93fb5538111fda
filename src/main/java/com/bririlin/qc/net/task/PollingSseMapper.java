package com.bririlin.qc.net.task;

import app.function.Function1;

/**
 * Differs from SseTaskMapper only in leaving the configurer out.
 */
public final class PollingSseMapper implements Function1 {
  @Override
  public final Object invoke(Object obj) {
    // mask 6: the second and third arguments keep their default values
    return QcUNetSseRequestTaskKt.createHttpClient(((Long) obj).longValue());
  }
}
