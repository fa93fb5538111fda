package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

/** Told how the uploads of a session go; calls may come from the upload service's process. */
public interface FileUploadListener {
    void onUploadQueued(FileUploadRecord record) throws RemoteException;

    void onQueueCountChanged(int count) throws RemoteException;

    void onUploadStart(FileUploadRecord record) throws RemoteException;

    void onUploadProgress(FileUploadRecord record, long current, long total) throws RemoteException;

    void onUploadPause(FileUploadRecord record) throws RemoteException;

    void onUploadSuccess(FileUploadRecord record) throws RemoteException;

    void onUploadFail(FileUploadRecord record, int code, String reason) throws RemoteException;

    void onUploadError(FileUploadRecord record, int code, String message) throws RemoteException;
}
