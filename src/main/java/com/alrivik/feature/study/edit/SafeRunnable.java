/*
 * Runs the wrapped Runnable and catches any Exception it throws. The exception is logged under the
 * "CameraRecovery" tag and through Logger instead of reaching the calling thread.
 */
package com.alrivik.feature.study.edit;

import com.uc.sdk.ulog.ULog;

import logging.Logger;

public final class SafeRunnable implements Runnable {
    public final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        Runnable runnable = this.runnable;
        try {
            runnable.run();
        } catch (Exception e) {
            ULog.e("CameraRecovery", "execute error", e);
            Logger.logException("", e);
        }
    }
}
