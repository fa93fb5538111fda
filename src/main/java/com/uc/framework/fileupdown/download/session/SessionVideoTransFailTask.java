/*
 * Delivers onVideoTransFail for one record through the wrapper's callback and logs a
 * RemoteException with the record. It is the same delivery notifyVideoTransFail posts, but without
 * that method's isEnabled and null-callback check.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class SessionVideoTransFailTask implements Runnable {
    final FileDownloadRecord record;
    final SessionCallbackWrapper wrapper;

    SessionVideoTransFailTask(SessionCallbackWrapper wrapper, FileDownloadRecord record) {
        this.wrapper = wrapper;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            SessionCallbackWrapper.getCallback(this.wrapper).onVideoTransFail(this.record);
        } catch (RemoteException e) {
            SessionCallbackWrapper.getLogger(this.wrapper).logErrorRecordMsg(this.record, "onVideoTransFail", e.toString());
        }
    }
}
