/*
 * Forwards current and total sizes for a record to onProgressUpdate through the wrapper's
 * callback, with both sizes fixed when the task is built. A RemoteException is logged under
 * "onProgress" together with both sizes. Unlike notifyProgress, it does not check isEnabled or
 * whether the callback is null.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class SessionProgressTask implements Runnable {
    final FileDownloadRecord record;
    final long currentSize;
    final long totalSize;
    final SessionCallbackWrapper wrapper;

    SessionProgressTask(SessionCallbackWrapper wrapper, FileDownloadRecord record, long currentSize, long totalSize) {
        this.wrapper = wrapper;
        this.record = record;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        try {
            SessionCallbackWrapper.getCallback(this.wrapper).onProgressUpdate(this.record, this.currentSize, this.totalSize);
        } catch (RemoteException e) {
            SessionCallbackWrapper.getLogger(this.wrapper).logErrorRecordMsg(this.record, "onProgress", e.toString(), "currentSize", this.currentSize, "totalSize", this.totalSize);
        }
    }
}
