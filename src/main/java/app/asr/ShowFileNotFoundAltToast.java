/*
 * Shows a "file does not exist" toast, with the same text as ShowFileNotFoundToast.
 */
package app.asr;

import com.alrivik.ui.toast.ToastManager;

public final class ShowFileNotFoundAltToast implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
