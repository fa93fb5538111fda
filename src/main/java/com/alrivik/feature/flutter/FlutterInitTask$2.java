/*
 * Runnable that records the current uptime as the init start time on the held
 * FlutterStartupManager, then starts its initialization, so the measurement covers init.
 */
package com.alrivik.feature.flutter;

import android.os.SystemClock;

class FlutterInitTask$2 implements Runnable {
    final /* synthetic */ FlutterStartupManager this$0;

    FlutterInitTask$2(FlutterStartupManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        FlutterStartupManager.setInitStartTime(this.this$0, SystemClock.uptimeMillis());
        FlutterStartupManager.startInit(this.this$0);
    }
}
