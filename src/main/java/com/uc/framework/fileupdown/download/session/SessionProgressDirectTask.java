/*
 * Forwards a progress value and its record to onProgressDirectly through the wrapper's callback.
 * On a RemoteException it logs the progress with the error. It does the same delivery as
 * notifyM3u8Progress, but without the isEnabled or null-callback check made there.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class SessionProgressDirectTask implements Runnable {
    final long progress;
    final FileDownloadRecord record;
    final SessionCallbackWrapper wrapper;

    SessionProgressDirectTask(SessionCallbackWrapper wrapper, long progress, FileDownloadRecord record) {
        this.wrapper = wrapper;
        this.progress = progress;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            SessionCallbackWrapper.getCallback(this.wrapper).onProgressDirectly(this.progress, this.record);
        } catch (RemoteException e) {
            SessionCallbackWrapper.getLogger(this.wrapper).logErrorRecordMsg(this.record, "onProgressDirectly", e.toString(), "progress", this.progress);
        }
    }
}
