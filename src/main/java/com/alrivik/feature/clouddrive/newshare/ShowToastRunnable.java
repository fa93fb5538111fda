/*
 * Runnable that dismisses the helper's loading dialog and then shows the held message as a toast.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.ui.toast.ToastManager;

public final class ShowToastRunnable implements Runnable {

    public final String message;

    public ShowToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        CloudShareHelper2.INSTANCE.dismissLoadingDialog();
        // The message is shown as given, with no null or empty check here.
        ToastManager.getInstance().showToast(this.message, 0);
    }
}
