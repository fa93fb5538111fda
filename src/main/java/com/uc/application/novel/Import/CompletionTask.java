/*
 * Runnable that delivers one result code and message to an ImportCallback when run. It does not
 * keep the manager argument, and its callers check the callback for null before creating it.
 */
package com.uc.application.novel.Import;

class CompletionTask implements Runnable {
    final CloudDriveBookImportManager.ImportCallback callback;
    final int resultCode;
    final String resultMessage;

    CompletionTask(CloudDriveBookImportManager m, CloudDriveBookImportManager.ImportCallback callback, int resultCode, String resultMessage) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @Override
    public void run() {
        callback.onComplete(resultCode, resultMessage);
    }
}
