/*
 * Delivers onVideoTransCoding for one record through the wrapper's callback and logs a
 * RemoteException under "onConvertStarted". Unlike the wrapper's notify methods, it checks neither
 * isEnabled nor whether the callback is null or the resolution is empty.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

class SessionConvertStartedTask implements Runnable {
    final FileDownloadRecord record;
    final SessionCallbackWrapper wrapper;

    SessionConvertStartedTask(SessionCallbackWrapper wrapper, FileDownloadRecord record) {
        this.wrapper = wrapper;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            SessionCallbackWrapper.getCallback(this.wrapper).onVideoTransCoding(this.record);
        } catch (RemoteException e) {
            SessionCallbackWrapper.getLogger(this.wrapper).logErrorRecordMsg(this.record, "onConvertStarted", e.toString());
        }
    }
}
