/*
 * Shows the stored message as a toast when run.
 */
package com.alrivik.feature.clouddrive.download;

import com.alrivik.ui.toast.ToastManager;

public final class ShowToastRunnable implements Runnable {
    public final String message;

    public ShowToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        ToastManager.getInstance().showToast(message, 2000);
    }
}
