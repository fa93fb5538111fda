/*
 * Forwards upload record events and task control calls to an IFileUploadCallback whose methods can
 * throw RemoteException. Each public call first checks isAvailable, so a disabled caller or a
 * missing service turns it into a no-op. A RemoteException is dropped, so callers never learn
 * whether the other side received the call. The service can be swapped with setService and
 * switched off with setEnabled at any time.
 */
package app.upload2;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadCallback;

public class RemoteUploadCaller {
    private IFileUploadCallback service;
    /**
     * Volatile, so a setEnabled on one thread is seen by the next isAvailable check on another; it
     * starts true, so a caller built with a service forwards at once.
     */
    private volatile boolean enabled = true;

    public RemoteUploadCaller(IFileUploadCallback service) {
        this.service = service;
    }

    public boolean isAvailable() {
        // Both conditions must hold: enabled with a null service still gives false.
        return enabled && service != null;
    }

    public void notifyRecord(FileUploadRecord record) {
        if (!isAvailable()) {
            return;
        }
        // A failed remote call is neither retried nor rethrown; the event is simply not delivered.
        try {
            service.notifyRecord(record);
        } catch (RemoteException ignored) {
        }
    }

    public void notifyRecordFailure(FileUploadRecord record, int code, String msg) {
        if (!isAvailable()) {
            return;
        }
        try {
            service.notifyRecordFailure(record, code, msg);
        } catch (RemoteException ignored) {
        }
    }

    public void notifyRecordStatus(FileUploadRecord record, int oldStatus, String str) {
        if (!isAvailable()) {
            return;
        }
        try {
            service.notifyRecordStatus(record, oldStatus, str);
        } catch (RemoteException ignored) {
        }
    }

    public void notifyRecordProgress(FileUploadRecord record, long current, long total) {
        if (!isAvailable()) {
            return;
        }
        try {
            service.notifyRecordProgress(record, current, total);
        } catch (RemoteException ignored) {
        }
    }

    public void cancelTask(int taskId) {
        if (!isAvailable()) {
            return;
        }

        try {
            service.cancelTask(taskId);
        } catch (RemoteException ignored) {
        }
    }

    public void cancelRecord(FileUploadRecord record) {
        if (!isAvailable()) {
            return;
        }

        try {
            service.cancelRecord(record);
        } catch (RemoteException ignored) {
        }
    }

    public void pauseRecord(FileUploadRecord record) {
        if (!isAvailable()) {
            return;
        }

        try {
            service.pauseRecord(record);
        } catch (RemoteException ignored) {
        }
    }

    public void resumeRecord(FileUploadRecord record) {
        if (!isAvailable()) {
            return;
        }
        try {
            service.resumeRecord(record);
        } catch (RemoteException ignored) {
        }
    }

    public void deleteRecord(FileUploadRecord record) {
        if (!isAvailable()) {
            return;
        }
        try {
            service.deleteRecord(record);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * The new service, or null, applies from the next call onward; null makes every call a no-op.
     */
    public void setService(IFileUploadCallback service) {
        this.service = service;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }
}
