package app.lorrafen;

import com.alrivik.ui.toast.ToastManager;

/**
 * Shows the toast of a string resource; posted to the main thread by ScanShareHandler.
 */
final class ToastTask implements Runnable {

    private final int resId;

    ToastTask(int resId) {
        this.resId = resId;
    }

    @Override
    public void run() {
        ToastManager.getInstance().showToast(resId, 1);
    }
}
