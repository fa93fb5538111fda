package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * Hands the failure code of a record over to the download service.
 */
public final class RecordUpdateTask implements Runnable {
    public final FileDownloadRecord record;
    public final int state;

    public RecordUpdateTask(FileDownloadRecord fileDownloadRecord, int state) {
        this.record = fileDownloadRecord;
        this.state = state;
    }

    @Override
    public final void run() {
        FileDownloadRecord fileDownloadRecord = this.record;
        int state = this.state;
        try {
            // getServiceBlocking() blocks until the service is bound, which is why this runs as a posted
            // task. A RemoteException is dropped and the state is not retried.
            CloudDownloadServiceManager.getInstance().getServiceBlocking().updateTaskStatus(CloudDriveHelper.getSessionId(), fileDownloadRecord.getRecordId(), state);
        } catch (RemoteException ignored) {
        }
    }
}
