/*
 * Handles the guide popup's direct-open choice. It marks the shared flag, shows a test toast,
 * reports a popup click with action "open", then calls releasePendingRunnable before running the
 * open task. Unlike the set-default handler, it starts no system chooser.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.content.Intent;

class DefaultOpenInterceptHelper$14 implements Runnable {
    final /* synthetic */ boolean[] handled;
    final /* synthetic */ Activity activity;
    final /* synthetic */ DefaultOpenFileType statContext;
    final /* synthetic */ Intent intent;
    final /* synthetic */ Runnable onOpen;

    DefaultOpenInterceptHelper$14(
            final boolean[] handledFlag,
            String message,
            Activity activity,
            DefaultOpenFileType fileType,
            Intent intent,
            Runnable openTask) {
        this.handled = handledFlag;
        this.activity = activity;
        this.statContext = fileType;
        this.intent = intent;
        this.onOpen = openTask;
    }

    @Override
    public void run() {
        this.handled[0] = true;
        DefaultOpenInterceptHelper.showTestToast(this.activity, "测试提示：点击直接打开，进入容器");
        final int sourceType = DefaultOpenInterceptHelper.getSourceType(this.intent);
        DefaultOpenStatHelper.reportPopClick(this.statContext, sourceType, "open");
        // Release happens before onOpen runs, so the open task starts after the pending state is
        // cleared.
        DefaultOpenInterceptHelper.releasePendingRunnable();
        this.onOpen.run();
    }
}
