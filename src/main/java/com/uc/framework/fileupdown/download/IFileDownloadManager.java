package com.uc.framework.fileupdown.download;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The binder interface of the download service ({@link DownloadManager#DESCRIPTOR}): the session
 * calls of {@link DownloadManager} and the further ones the service carries out
 * ({@link FileDownloadManager}). The service lives in the app's process, so {@link Stub} hands
 * the service object itself to its clients, as {@link DownloadManager.Stub} does.
 */
public interface IFileDownloadManager extends DownloadManager {

    /** Unregisters the session and deletes its records. */
    void deleteRecord(String sessionId) throws RemoteException;

    boolean isTaskRunning(String sessionId) throws RemoteException;

    /** Whether any session of the service runs a task. */
    boolean isDownloadRunning() throws RemoteException;

    boolean hasRecord(String sessionId, String taskId) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByTypeAndStatus(String sessionId, int status) throws RemoteException;

    void setGlobalFlag(boolean enable, String key, String value) throws RemoteException;

    void setTaskWifiOnly(String sessionId, boolean resume) throws RemoteException;

    void stopTask(String sessionId, String taskId) throws RemoteException;

    void setTaskLimits(String sessionId, int concurrent, int maxConcurrent, int simultaneous, int maxSimultaneous,
                       boolean isActive) throws RemoteException;

    void updateTaskSize(String sessionId, String taskId, long size) throws RemoteException;

    void setTaskState(String sessionId, String taskId, int result) throws RemoteException;

    /** Suspends every task of the session (they resume with the session). */
    void suspendTasks(String sessionId) throws RemoteException;

    /** Hands the running tasks of the session a new cookie and range size. */
    void restartSession(String sessionId, String cookie, long rangeSize) throws RemoteException;

    /** Stores the fail code of a failed record. */
    void updateTaskStatus(String sessionId, String taskId, int failCode) throws RemoteException;

    List<FileDownloadRecord> queryRecordsWithFilter(String sessionId, int[] stateValues, String keyword, boolean ascending,
                                                    int limit, boolean caseInsensitive) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByState(String sessionId, int state) throws RemoteException;

    boolean isServiceAlive() throws RemoteException;

    void startTask(String sessionId) throws RemoteException;

    void startTaskWithCallback(String owner, String sessionId, String parentSessionId, DownloadCallback callback)
            throws RemoteException;

    List<FileDownloadRecord> queryRecordsByUrls(String sessionId, String id, String[] titles, String author,
                                                String coverUrl) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByList(List<String> ids, String keyword, int limit) throws RemoteException;

    void updateRecordUrl(String sessionId, FileDownloadRecord record) throws RemoteException;

    void replaceTasks(String sessionId, String taskId, int state) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByIdsRange(int[] stateValues, int start, int count) throws RemoteException;

    FileDownloadRecord replaceRecord(String sessionId, FileDownloadRecord record) throws RemoteException;

    /** The service side. */
    abstract class Stub extends DownloadManager.Stub implements IFileDownloadManager {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object itself when the binder lives in this process; null for no binder or
         * one of another process.
         */
        public static IFileDownloadManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFileDownloadManager) {
                return (IFileDownloadManager) local;
            }
            return null;
        }
    }
}
