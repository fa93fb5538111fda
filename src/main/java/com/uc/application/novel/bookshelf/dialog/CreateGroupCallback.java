/*
 * Confirm handler of the create-group dialog that opens when no group exists yet. It creates a
 * group with the entered name holding the given items; on success it runs the caller's action,
 * shows a toast and closes the dialog. Creation is asynchronous, and the dialog stays open unless
 * the result is true.
 */
package com.uc.application.novel.bookshelf.dialog;

import androidx.annotation.Nullable;

import com.alrivik.ui.toast.ToastManager;

import app.bookshelf.facade.BookShelfFacadeManager;
import shelfcallback.ResultCallback;

import java.util.List;

class CreateGroupCallback implements CreateGroupDialog.NameConfirmCallback {
    final List items;
    final Runnable onSuccess;
    final CreateGroupDialog dialog;

    CreateGroupCallback(List items, Runnable onSuccess, CreateGroupDialog dialog) {
        this.items = items;
        this.onSuccess = onSuccess;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String name) {
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.getInstance();
        // Lazy shared manager: it is checked again inside the lock so two threads cannot both
        // install one.
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.getInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        facadeManager.getFacade2().createGroupAsync(name, this.items, new ResultCallback() {
            @Override
            public void onResult(@Nullable Object result) {
                // The result is cast to Boolean; onSuccess runs before the toast and the dismiss.
                Boolean success = (Boolean) result;
                if (success != null && success) {
                    CreateGroupCallback self = CreateGroupCallback.this;
                    Runnable successAction = self.onSuccess;
                    if (successAction != null) {
                        successAction.run();
                    }
                    ToastManager.getInstance().showToast("已移入分组", 0);
                    self.dialog.dismiss();
                }
            }
        });
    }
}
