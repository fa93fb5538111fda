/*
 * Reports onSessionRecordDeleted for one id with false as the second argument, where
 * notifyCancelled passes true. A RemoteException is logged under "onDelete". It does not check
 * isEnabled or whether the callback is null.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;

class SessionDeleteTask implements Runnable {
    final String taskId;
    final SessionCallbackWrapper wrapper;

    SessionDeleteTask(SessionCallbackWrapper wrapper, String taskId) {
        this.wrapper = wrapper;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        try {
            SessionCallbackWrapper.getCallback(this.wrapper).onSessionRecordDeleted(this.taskId, false);
        } catch (RemoteException e) {
            SessionCallbackWrapper.getLogger(this.wrapper).logErrorIds(this.taskId, "onDelete", e.toString());
        }
    }
}
