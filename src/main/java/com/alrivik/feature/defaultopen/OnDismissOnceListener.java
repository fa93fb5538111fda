/*
 * Dialog dismiss listener that runs its cleanup at most once per shared flag: the first dismiss
 * sets the flag, calls DefaultOpenInterceptHelper.releasePendingRunnable, then runs onDismissTask.
 */
package com.alrivik.feature.defaultopen;

import android.content.DialogInterface;

class OnDismissOnceListener implements DialogInterface.OnDismissListener {

    /**
     * One-element array, so every holder of the same array shares the flag; a value already true
     * suppresses the task.
     */
    final boolean[] dismissedFlag;
    final Runnable onDismissTask;

    OnDismissOnceListener(boolean[] dismissedFlag, String tag, Runnable onDismissTask) {
        this.dismissedFlag = dismissedFlag;
        this.onDismissTask = onDismissTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!dismissedFlag[0]) {
            dismissedFlag[0] = true;
            DefaultOpenInterceptHelper.releasePendingRunnable();
            onDismissTask.run();
        }
    }
}
