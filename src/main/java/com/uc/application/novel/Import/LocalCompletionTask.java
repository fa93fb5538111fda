/*
 * Runnable posted when a local import ends. It keeps only the listener and drops the manager and
 * the book count it is given.
 */
package com.uc.application.novel.Import;

class LocalCompletionTask implements Runnable {
    final CloudDriveLocalBookImportManager.LocalImportListener callback;

    LocalCompletionTask(CloudDriveLocalBookImportManager m, CloudDriveLocalBookImportManager.LocalImportListener callback, int count) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The listener interface declares no methods to notify.
    }
}
