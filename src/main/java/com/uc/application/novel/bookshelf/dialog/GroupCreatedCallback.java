/*
 * Result handler for an asynchronous group creation started from a MoveToGroupDialog. On a true
 * result it runs the optional success action, shows the moved-into-group toast and closes the
 * dialog; a null or false result does nothing.
 */
package com.uc.application.novel.bookshelf.dialog;

import androidx.annotation.Nullable;

import com.alrivik.ui.toast.ToastManager;

import shelfcallback.ResultCallback;

class GroupCreatedCallback implements ResultCallback {
    final Runnable onSuccess;
    final MoveToGroupDialog dialog;

    GroupCreatedCallback(Runnable onSuccess, MoveToGroupDialog dialog) {
        this.onSuccess = onSuccess;
        this.dialog = dialog;
    }

    @Override
    public void onResult(@Nullable Object result) {
        Boolean success = (Boolean) result;
        if (success != null && success) {
            Runnable successAction = this.onSuccess;
            if (successAction != null) {
                successAction.run();
            }
            ToastManager.getInstance().showToast("已移入分组", 0);
            this.dialog.dismiss();
        }
    }
}
