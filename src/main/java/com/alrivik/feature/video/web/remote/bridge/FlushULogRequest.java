/*
 * Asks for a log flush; it carries no data and names FlushULogRequestHandler as the code that runs
 * on the receiving side.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;

public class FlushULogRequest extends RemoteRequest {

  @Override
  public Bundle createBundle() {
    return new Bundle();
  }

  @Override
  public Class getHandlerClass() {
    return FlushULogRequestHandler.class;
  }
}
