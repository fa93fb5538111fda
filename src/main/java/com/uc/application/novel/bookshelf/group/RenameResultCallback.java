/*
 * Handles the facade's rename result: on true it shows a toast, closes the rename dialog, puts the
 * new name in the page title and notifies the shelf refresh listener.
 */
package com.uc.application.novel.bookshelf.group;

import androidx.annotation.Nullable;

import com.alrivik.ui.toast.ToastManager;

import locator.ServiceLocator;

import shelfcallback.ResultCallback;

import novel.shelf.listener.ShelfRefreshListener;

class RenameResultCallback implements ResultCallback {
    final RenameGroupCallback owner;
    final String newName;

    RenameResultCallback(RenameGroupCallback owner, String newName) {
        this.owner=owner;
        this.newName=newName;
    }

    @Override
    public void onResult(@Nullable Object value) {
        Boolean result = (Boolean) value;
        // A null or false result does nothing and leaves the dialog open.
        if (result != null && result) {
            ToastManager.getInstance().showToast("修改成功", 1);
            owner.dialog.dismiss();
            ShelfGroupManagerPage.getTitleViewOf(owner.page).setTitle(newName);

            ServiceLocator.get(ShelfRefreshListener.class).onShelfRefreshed();
        }
    }
}
