/*
 * Sits between session code and a DownloadCallback so that callers never handle RemoteException
 * themselves. Each notify method returns at once when disabled or when no callback was given.
 * Otherwise it posts a Runnable to ThreadManager with the argument 2, and that Runnable calls the
 * callback and logs any RemoteException. getSpeed is the one call made on the caller's thread, and
 * it returns 0 when disabled or when the call fails. The static accessors give the package's
 * Session*Task runnables the same callback and logger.
 */
package com.uc.framework.fileupdown.download.session;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadCallback;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

public class SessionCallbackWrapper {
    private final DownloadCallback callback;
    private final DownloadLogger logger;
    /**
     * Read by the notifying thread before posting. The posted Runnable does not read it again, so
     * disabling after a post does not stop that delivery.
     */
    private volatile boolean enabled;

    public SessionCallbackWrapper(final DownloadCallback callback) {
        this.logger = DownloadLog.createLogger("SessionCallback");
        this.enabled = true;
        this.callback = callback;
    }

    /**
     * Package access for the task runnables, which call the callback without going through
     * isEnabled.
     */
    static DownloadCallback getCallback(SessionCallbackWrapper wrapper) {
        return wrapper.callback;
    }

    static DownloadLogger getLogger(SessionCallbackWrapper wrapper) {
        return wrapper.logger;
    }

    /**
     * A result of 0 can mean disabled, a remote failure, or a real speed of 0.
     */
    public long getSpeed(final String taskId) {
        if (!this.isEnabled()) {
            return 0L;
        }
        try {
            return this.callback.getFileDownloadSpeed(taskId);
        } catch (RemoteException e) {
            this.logger.logErrorIds(taskId, "getFileDownloadSpeed", e.toString());
            return 0L;
        }
    }

    public boolean isEnabled() {
        // A null callback counts as disabled, so getSpeed and every notify method call the
        // callback only when one was given.
        return this.enabled && this.callback != null;
    }

    public void notifyFailure(
            final FileDownloadRecord record,
            final int errorCode,
            final String message
    ) {
        if (!this.isEnabled()) {
            return;
        }
        // The failure is delivered later, on the posted Runnable, not on the thread that reported
        // it.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onFailure(record, errorCode, message);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecord(record, "onFailure", errorCode, e.toString(), "errMessage", message);
                }
            }
        });
    }

    public void notifySessionStateChanged(final int state) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onSessionStateChanged(state);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorMsg("onSessionStateChanged", e.toString(), "state", state);
                }
            }
        });
    }

    /**
     * Record state is read by the callback when the Runnable runs, not when this method is called.
     */
    public void notifyStateUpdate(final FileDownloadRecord record) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onStateUpdate(record);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecordMsg(record, "onStateUpdate", e.toString());
                }
            }
        });
    }

    public void notifySuccess(final FileDownloadRecord record) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onSuccess(record);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecordMsg(record, "onSuccess", e.toString());
                }
            }
        });
    }

    public void notifyVideoTransCoding(final FileDownloadRecord record) {
        if (!this.isEnabled()) {
            return;
        }
        // Unlike the other notify methods, this one also drops records with an empty resolution.
        // getResolution is called here on the caller's thread, so the record must not be null.
        if (TextUtils.isEmpty(record.getResolution())) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onVideoTransCoding(record);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecordMsg(record, "onVideoTransCoding", e.toString());
                }
            }
        });
    }

    public void notifyProgress(final FileDownloadRecord record, final long downloadSize, final long totalSize) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onProgressUpdate(record, downloadSize, totalSize);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecordMsg(record, "onProgressUpdate", e.toString());
                }
            }
        });
    }

    /** The record was deleted from the session by the user. */
    public void notifyCancelled(final String recordId) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes true as the second argument; SessionDeleteTask passes false for the
                    // same callback.
                    SessionCallbackWrapper.this.callback.onSessionRecordDeleted(recordId, true);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorIds(recordId, "onSessionRecordDeleted", e.toString());
                }
            }
        });
    }

    public void notifyVideoTransFail(final FileDownloadRecord record) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onVideoTransFail(record);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecordMsg(record, "onVideoTransFail", e.toString());
                }
            }
        });
    }

    /**
     * Argument order is progress then record, matching onProgressDirectly.
     */
    public void notifyM3u8Progress(final long progress, final FileDownloadRecord record) {
        if (!this.isEnabled()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SessionCallbackWrapper.this.callback.onProgressDirectly(progress, record);
                } catch (RemoteException e) {
                    SessionCallbackWrapper.this.logger.logErrorRecordMsg(record, "onProgressDirectly", e.toString());
                }
            }
        });
    }

    /**
     * Affects only calls made after it; Runnables already posted still run.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
