package com.uc.framework.fileupdown.upload;

import android.os.RemoteException;

import java.util.List;

/**
 * The upload service's sessions as a client drives them: register a session with its callback,
 * hand it records, and suspend, resume, delete or destroy its tasks. Calls may cross into the
 * service's process, so each may throw RemoteException.
 */
public interface IFileUploadSession {
    void registerSession(String appId, String sessionId, int maxTasks, ISessionCallback callback) throws RemoteException;

    /** Queues the records (FileUploadRecord) for upload in the session. */
    void upload(String sessionId, List<FileUploadRecord> records) throws RemoteException;

    void resumeSession(String sessionId, boolean restart) throws RemoteException;

    void resumeTask(String sessionId, String taskId, boolean restart) throws RemoteException;

    void suspendAllTask(String sessionId) throws RemoteException;

    /** Deletes the tasks (by task id); deleteFiles also removes what was uploaded. */
    void deleteTasks(String sessionId, List<String> taskIds, boolean deleteFiles) throws RemoteException;

    void destroySession(String sessionId) throws RemoteException;
}
