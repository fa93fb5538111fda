/*
 * Runnable that shows the given message through ToastManager with duration argument 0.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.alrivik.ui.toast.ToastManager;

public final class ShowToastTask implements Runnable {
    public final String message;

    public ShowToastTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(this.message, 0);
    }
}
