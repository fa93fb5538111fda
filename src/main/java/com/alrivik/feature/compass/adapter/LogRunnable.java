/*
 * Stores one log call and writes it to ULog, with its tag, message and throwable, when run.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.sdk.ulog.ULog;

public final class LogRunnable implements Runnable {
    public final int level;
    public final String tag;
    public final String message;
    public final Throwable throwable;

    public LogRunnable(int level, String tag, String message, Throwable throwable) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        // Level 0 is debug, 1 info, 2 warning and 3 error; any other level is dropped without
        // logging.
        int i = this.level;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        ULog.e(this.tag, this.message, this.throwable);
                        return;
                    }
                    return;
                }
                ULog.w(this.tag, this.message, this.throwable);
                return;
            }
            ULog.i(this.tag, this.message, this.throwable);
            return;
        }
        ULog.d(this.tag, this.message, this.throwable);
    }
}
