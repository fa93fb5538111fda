/*
 * Runnable that shows its stored message as a toast through the shared ToastManager instance when
 * run.
 */
package ui.study.result;

import com.alrivik.ui.toast.ToastManager;

public final class ToastRunnable implements Runnable {
    public final String message;

    public ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(message, 1);
    }
}
