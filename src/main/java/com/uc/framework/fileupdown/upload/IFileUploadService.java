package com.uc.framework.fileupdown.upload;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The upload service as the backup and study uploads see it: the same service as
 * {@link FileUploadManager2}, under the names those callers use.
 */
public interface IFileUploadService extends FileUploadManager2 {

    /** Uploads of the session go over wifi only while wifiOnly holds. */
    void setNetworkPolicy(String sessionId, boolean wifiOnly) throws RemoteException;

    default void setWifiOnly(String sessionId, boolean wifiOnly) throws RemoteException {
        setNetworkPolicy(sessionId, wifiOnly);
    }

    default void registerSessionCallback(String appId, String sessionId, int errorAction, ISessionCallback callback)
            throws RemoteException {
        registerSession(appId, sessionId, errorAction, callback);
    }

    /** Registers the session and its callback; uploads start as records come. */
    default void startSession(String appId, String sessionId, int errorAction, ISessionCallback callback)
            throws RemoteException {
        registerSession(appId, sessionId, errorAction, callback);
    }

    default void configureSession(String sessionId, long speedLimit, boolean apply) throws RemoteException {
        setSpeedLimit(sessionId, speedLimit, apply);
    }

    default void createUploadTasks(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    default void clearTask(String sessionId) throws RemoteException {
        clearSession(sessionId);
    }

    default FileUploadRecord queryUploadRecord(String sessionId, String filePath) throws RemoteException {
        return queryRecord(sessionId, filePath);
    }

    default List<FileUploadRecord> queryUploadRecords(String sessionId, String state, int offset, int limit)
            throws RemoteException {
        return queryRecordsByStateName(sessionId, state, offset, limit);
    }

    default void removeUploadRecord(String sessionId, String filePath) throws RemoteException {
        deleteRecord(sessionId, filePath);
    }

    default void removeUploadTask(String sessionId, String filePath) throws RemoteException {
        deleteTask(sessionId, filePath);
    }

    default void removeUploadTasks(String sessionId, List<String> filePaths, boolean deleteFile) throws RemoteException {
        deleteTasks(sessionId, filePaths, deleteFile);
    }

    default void resumeUploadTask(String sessionId, boolean all) throws RemoteException {
        resumeSession(sessionId, all);
    }

    /** The service side. */
    abstract class Stub extends FileUploadManager2.Stub implements IFileUploadService {

        /**
         * The service object itself when the binder lives in this process (the upload service
         * runs in the app's process); null for no binder or one of another process.
         */
        public static IFileUploadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFileUploadService) {
                return (IFileUploadService) local;
            }
            return null;
        }
    }
}
