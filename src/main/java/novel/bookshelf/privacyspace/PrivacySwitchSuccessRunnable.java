/*
 * Runnable that shows the moved-into-private-space toast when showToast is true and then calls
 * onSuccess on the callback if it is not null. The toast is shown even when there is no callback.
 */
package novel.bookshelf.privacyspace;

import com.alrivik.ui.toast.ToastManager;

public final class PrivacySwitchSuccessRunnable implements Runnable {
    public final boolean showToast;
    public final PrivateSpaceManager.PrivateSpaceCallback callback;

    public PrivacySwitchSuccessRunnable(boolean showToast, PrivateSpaceManager.PrivateSpaceCallback callback) {
        this.showToast = showToast;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (showToast) {
            ToastManager.getInstance().showToast("已移入私密空间", 0);
        }
        PrivateSpaceManager.PrivateSpaceCallback privateSpaceCallback = callback;
        if (privateSpaceCallback != null) {
            privateSpaceCallback.onSuccess();
        }
    }
}
