/*
 * Shows a "file does not exist" toast; ImportFileResultListener posts it for an empty path.
 */
package app.asr;

import com.alrivik.ui.toast.ToastManager;

public final class ShowFileNotFoundToast implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
