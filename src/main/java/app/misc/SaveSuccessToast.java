/*
 * Runnable that shows a save-success toast and then hands the target folder id and file name to
 * the callback's onSaveSuccess. The toast appears before the callback runs.
 */
package app.misc;

import com.alrivik.ui.toast.ToastManager;

public final class SaveSuccessToast implements java.lang.Runnable {
    public final AccountSwitchAction.PopViewListener callback;

    public final String folderId;

    public final String fileName;

    public SaveSuccessToast(AccountSwitchAction.PopViewListener callback, String folderId, String fileName) {
        this.callback = callback;
        this.folderId = folderId;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast("保存成功", 0);
        callback.onSaveSuccess(folderId, fileName);
    }
}
