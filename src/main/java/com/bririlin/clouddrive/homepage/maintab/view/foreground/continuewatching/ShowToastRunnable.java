/*
 * Shows its stored message as a short toast when run; both failure-toast functions in this package
 * post it to the UI thread first.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching;

import com.alrivik.ui.toast.ToastManager;

public final class ShowToastRunnable implements Runnable {
    public final String message;

    public ShowToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        String msg = message;
        ToastManager.getInstance().showToast(msg, ToastManager.LENGTH_SHORT);
    }
}
