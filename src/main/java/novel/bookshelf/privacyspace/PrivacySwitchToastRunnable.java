/*
 * Runnable that optionally shows the moved-into-private-space toast and then calls onSuccess on
 * the callback when one is given. A null callback skips only that second step, and a false
 * showToast skips only the first.
 */
package novel.bookshelf.privacyspace;

import com.alrivik.ui.toast.ToastManager;

public final class PrivacySwitchToastRunnable implements Runnable {
    public final boolean showToast;
    public final PrivateSpaceManager.PrivateSpaceCallback callback;

    public PrivacySwitchToastRunnable(boolean showToast, PrivateSpaceManager.PrivateSpaceCallback callback) {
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
