package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.content.Intent;

class DefaultOpenInterceptHelper$10$1 implements Runnable {
    final /* synthetic */ PendingOpenCallback state;
    final /* synthetic */ Activity activity;

    DefaultOpenInterceptHelper$10$1(
            final PendingOpenCallback callback,
            Activity activity) {
        this.state = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        final PendingOpenCallback state = this.state;
        Intent intent = state.intent;
        Runnable runnable = state.onShowTask;
        // When the guide is not shown, onDestroyTask runs here. When it is shown, the task is only
        // handed to tryShowGuideOnMain.
        if (!DefaultOpenInterceptHelper.tryShowGuideOnMain(
                this.activity,
                intent,
                state.pkgName,
                state.className,
                state.tag,
                state.requestCode,
                state.onDestroyTask,
                runnable)) {
            state.onDestroyTask.run();
        }
    }
}
