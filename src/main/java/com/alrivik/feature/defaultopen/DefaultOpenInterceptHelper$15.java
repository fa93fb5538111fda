/*
 * Handles closing the guide popup. It marks the shared flag, shows a test toast, calls
 * releasePendingRunnable and then runs the close task. Unlike the two choice handlers, it reports
 * no statistic.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;

class DefaultOpenInterceptHelper$15 implements Runnable {
    final /* synthetic */ boolean[] handled;
    final /* synthetic */ Activity activity;
    final /* synthetic */ Runnable onClose;

    DefaultOpenInterceptHelper$15(
            final boolean[] handledFlag,
            String message,
            Activity activity,
            Runnable closeTask) {
        this.handled = handledFlag;
        this.activity = activity;
        this.onClose = closeTask;
    }

    @Override
    public void run() {
        this.handled[0] = true;
        DefaultOpenInterceptHelper.showTestToast(this.activity, "测试提示：关闭引导弹窗，进入容器");
        DefaultOpenInterceptHelper.releasePendingRunnable();
        this.onClose.run();
    }
}
