/*
 * Shows a toast saying storage permission failed and the import cannot proceed;
 * PermissionResultCallback posts it on denial.
 */
package app.asr;

import com.alrivik.ui.toast.ToastManager;

public final class ShowPermissionDeniedToast implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance()
                .showToast("获取存储权限失败，无法导入", 1);
    }
}
