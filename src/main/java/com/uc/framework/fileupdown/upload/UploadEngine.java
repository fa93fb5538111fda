package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

import java.util.List;

/**
 * The upload service as the cloud drive's upload manager sees it: the same service as
 * {@link FileUploadManager2}, under the names that manager uses.
 */
public interface UploadEngine extends FileUploadManager2 {

    /** Lets the session upload at most maxTasks records at once. */
    default void setMaxConcurrency(String sessionId, int minTasks, int maxTasks, int maxAllParts, int maxSingleParts,
                                   boolean apply) throws RemoteException {
        setMaxConcurrency(sessionId, maxTasks);
    }

    default List<FileUploadRecord> queryTasks(String sessionId, String state, int offset, int limit)
            throws RemoteException {
        return queryRecordsByStateName(sessionId, state, offset, limit);
    }

    default void pauseAll(String sessionId) throws RemoteException {
        pauseAllTasks(sessionId);
    }

    default void resumeAll(String sessionId) throws RemoteException {
        resumeAllTasks(sessionId, false);
    }

    default void removeSession(String sessionId) throws RemoteException {
        unregisterSession(sessionId);
    }
}
