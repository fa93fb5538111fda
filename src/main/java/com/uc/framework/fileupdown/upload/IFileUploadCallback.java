package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

/**
 * What the upload service tells its client about records, and what the client asks of the
 * service for a record. Calls may cross the process boundary, so each may throw RemoteException.
 */
public interface IFileUploadCallback extends ISessionCallback {
    void notifyRecord(FileUploadRecord record) throws RemoteException;

    void notifyRecordFailure(FileUploadRecord record, int code, String message) throws RemoteException;

    void notifyRecordStatus(FileUploadRecord record, int oldStatus, String status) throws RemoteException;

    void notifyRecordProgress(FileUploadRecord record, long current, long total) throws RemoteException;

    void cancelTask(int taskId) throws RemoteException;

    void cancelRecord(FileUploadRecord record) throws RemoteException;

    void pauseRecord(FileUploadRecord record) throws RemoteException;

    void resumeRecord(FileUploadRecord record) throws RemoteException;

    void deleteRecord(FileUploadRecord record) throws RemoteException;
}
