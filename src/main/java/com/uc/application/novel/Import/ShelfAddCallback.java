/*
 * Links the shelf use case back to the cloud import. It holds the manager and the ImportCallback,
 * and any result, true or false, enqueues a ShelfAddSuccessTask.
 */
package com.uc.application.novel.Import;

import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.ucweb.common.util.thread.ThreadManager;

class ShelfAddCallback implements AddShelfUseCase.Callback2 {
    final CloudDriveBookImportManager manager;
    final CloudDriveBookImportManager.ImportCallback callback;

    ShelfAddCallback(CloudDriveBookImportManager m, CloudDriveBookImportManager.ImportCallback callback) {
        this.manager = m;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        ThreadManager.enqueue(new ShelfAddSuccessTask(this));
    }

}
