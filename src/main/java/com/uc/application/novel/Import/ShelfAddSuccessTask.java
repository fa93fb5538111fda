/*
 * Last step of a cloud import. It reports code 0 with "add success" through notifyCallback, which
 * posts the report and skips a null callback. It then calls onCancel on the NoArgCallback from
 * ServiceLocator.
 */
package com.uc.application.novel.Import;

import locator.ServiceLocator;

import app.callback7.NoArgCallback;

class ShelfAddSuccessTask implements Runnable {
    final ShelfAddCallback shelfAddCallback;

    ShelfAddSuccessTask(ShelfAddCallback shelfAddCallback) {
        this.shelfAddCallback = shelfAddCallback;
    }

    @Override
    public void run() {
        ShelfAddCallback callback = shelfAddCallback;
        CloudDriveBookImportManager.notifyCallback(callback.manager, callback.callback, 0, "add success");
        noticeBookshelfAddFinish();
    }

    private void noticeBookshelfAddFinish() {
        ServiceLocator.get(NoArgCallback.class).onCancel();
    }
}
