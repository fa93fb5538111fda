/*
 * Delivers onFolderDownloadStart for a record together with the parent session string through the
 * wrapper's callback. If the remote call throws, the error is logged along with the parent
 * session. Unlike the wrapper's notify methods, it does not check isEnabled or whether the
 * callback is null before calling.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class SessionFolderStartTask implements Runnable {
    final FileDownloadRecord record;
    final String parentSession;
    final SessionCallbackWrapper wrapper;

    SessionFolderStartTask(SessionCallbackWrapper wrapper, FileDownloadRecord record, String parentSession) {
        this.wrapper = wrapper;
        this.record = record;
        this.parentSession = parentSession;
    }

    @Override
    public void run() {
        try {
            SessionCallbackWrapper.getCallback(this.wrapper).onFolderDownloadStart(this.record, this.parentSession);
        } catch (RemoteException e) {
            SessionCallbackWrapper.getLogger(this.wrapper).logErrorRecordMsg(this.record, "onFolderDownloadStart", e.toString(), "parentSession", this.parentSession);
        }
    }
}
