package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

import java.util.List;

/**
 * The client's handle on the upload service: sessions, their records and their state. Calls may
 * cross into the service's process, so each may throw RemoteException.
 */
public interface FileUploader {
    /** Registers a session of the app; errorAction tells what the service does on errors (-1 default). */
    void registerSession(String appId, String sessionId, int errorAction, FileUploadListener listener) throws RemoteException;

    void unregisterSession(String sessionId) throws RemoteException;

    /** Resumes the session's uploads; restart also starts failed ones again. */
    void resumeSession(String sessionId, boolean restart) throws RemoteException;

    /** Removes every record of the session. */
    void clearSession(String sessionId) throws RemoteException;

    void addRecords(String sessionId, List<FileUploadRecord> records) throws RemoteException;

    void updateRecord(String sessionId, FileUploadRecord record) throws RemoteException;

    /** The number of records of the session in the state (a {@link FileUploadRecord.State} code). */
    long countRecords(String sessionId, int stateCode) throws RemoteException;

    /** The records of the session that the filter selects (0: the failed ones). */
    List<FileUploadRecord> getRecords(String sessionId, int filter) throws RemoteException;

    /** The records whose state is in the comma-separated state codes, from offset, at most limit. */
    List<FileUploadRecord> queryRecords(String sessionId, String stateCodes, int offset, int limit) throws RemoteException;
}
