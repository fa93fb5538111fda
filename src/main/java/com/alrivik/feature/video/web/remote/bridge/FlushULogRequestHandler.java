/*
 * Flushes the log manager only when it is initialized and logs an error otherwise; any exception
 * is logged and swallowed, so handling never throws.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.util.Log;

import com.uc.sdk.ulog.UlogManager;

public class FlushULogRequestHandler extends BaseRequestHandler {

  @Override
  protected void onHandle(Bundle requestData) {
    try {
      if (UlogManager.isInited()) {
        UlogManager.getInstance().flush();
      } else {
        Log.e("FlushULogReqHandler", "ULogSetup is not inited, skip flush");
      }
    } catch (Exception e) {
      Log.e("FlushULogReqHandler", "flush ULog failed", e);
    }
  }
}
