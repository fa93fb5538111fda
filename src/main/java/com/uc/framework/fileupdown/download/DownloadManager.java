package com.uc.framework.fileupdown.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The download service as its clients see it: sessions registered by id and the records of
 * each. {@link FileDownloadManager} carries it out in the service; a client gets it from the
 * service's binder through {@link Stub#asInterface(IBinder)}.
 *
 * <p>The abstract methods are the service's own; the default methods are the names the clients
 * call the same operations by.
 */
public interface DownloadManager extends IInterface {
    String DESCRIPTOR = "com.uc.framework.fileupdown.download.IFileDownloadManager";

    void registerSession(String owner, String sessionId, DownloadCallback callback) throws RemoteException;

    /** Unregisters the session: it stops and leaves the service. */
    void removeTask(String sessionId) throws RemoteException;

    void createTasks(String sessionId, List<FileDownloadRecord> records) throws RemoteException;

    /** Adds the record ahead of those waiting. */
    void createPriorityTask(String sessionId, FileDownloadRecord record) throws RemoteException;

    /** Drops every record of the session; cancelRun also stops those running. */
    void setTaskPaused(String sessionId, boolean cancelRun) throws RemoteException;

    boolean containsRecord(String sessionId, String recordId) throws RemoteException;

    /** How many records are in the states (all when null) within the time range. */
    long getTotalSize(String sessionId, int[] states, long startTime, long endTime, boolean descending,
                      boolean includeSubFolders) throws RemoteException;

    /** How many records the session holds. */
    long getSessionTaskSize(String sessionId) throws RemoteException;

    /** How many records are in the state. */
    long getRecordLength(String sessionId, int state) throws RemoteException;

    /** Deletes one record; deleteWithFile also deletes what it downloaded. */
    void setTaskFlag(String sessionId, String recordId, boolean deleteWithFile) throws RemoteException;

    /** Deletes the records; deleteFiles also deletes what they downloaded. */
    void setTaskGroup(String sessionId, List<String> recordIds, boolean deleteFiles, boolean notifyChange) throws RemoteException;

    FileDownloadRecord getRecord(String sessionId, String recordId) throws RemoteException;

    List<FileDownloadRecord> queryRecordsPage(String sessionId, int start, int count) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByIds(String sessionId, int[] states, int start, int count) throws RemoteException;

    void pauseTask(String sessionId, String recordId) throws RemoteException;

    void pauseAllTasks(String sessionId) throws RemoteException;

    List<FileDownloadRecord> queryRecords(String sessionId, int[] states, long startTime, long endTime, boolean order,
                                          String cursor, int limit, boolean batch, boolean filter, boolean extraFilter)
            throws RemoteException;

    List<FileDownloadRecord> querySessionRecordsByList(String sessionId, List<String> ids, String keyword, int limit)
            throws RemoteException;

    /** The records of the ids. */
    List<FileDownloadRecord> queryRecordsByTags(String sessionId, List<String> recordIds) throws RemoteException;

    /** The records whose meta info holds the key-value fragment. */
    List<FileDownloadRecord> queryRecordsByPair(String sessionId, String keyValue) throws RemoteException;

    List<FileDownloadRecord> queryRecordsByCriteria(String sessionId, int state, String cursor, int limit, boolean ascending,
                                                    boolean caseInsensitive) throws RemoteException;

    /** Resumes the paused records; withRun also starts them at once. */
    void setTaskEnabled(String sessionId, boolean withRun) throws RemoteException;

    void setTaskAutoResume(String sessionId, String recordId, boolean withRun) throws RemoteException;

    void startAllTasks(String sessionId) throws RemoteException;

    /** Stops what the session runs. */
    void cancelTask(String sessionId) throws RemoteException;

    void updateTaskInfo(String sessionId, FileDownloadRecord record) throws RemoteException;

    /** Writes the record's progress to the store now. */
    void updateRecordField(String sessionId, String recordId) throws RemoteException;

    /** Writes the record's state to the store now. */
    void updateTaskUrl(String sessionId, String recordId) throws RemoteException;

    // ------------------------------------------------------------------ the same under other names

    default void unregisterSession(String sessionId) throws RemoteException {
        removeTask(sessionId);
    }

    default void shutdownSession(String sessionId) throws RemoteException {
        removeTask(sessionId);
    }

    default void addRecords(String sessionId, List<FileDownloadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    default void addPriorityRecord(String sessionId, FileDownloadRecord record) throws RemoteException {
        createPriorityTask(sessionId, record);
    }

    default void clearSession(String sessionId, boolean cancelRun) throws RemoteException {
        setTaskPaused(sessionId, cancelRun);
    }

    default void removeAll(String sessionId, boolean cancelRun) throws RemoteException {
        setTaskPaused(sessionId, cancelRun);
    }

    default long countFilteredRecords(String sessionId, int[] states, long startTime, long endTime, boolean descending,
                                      boolean includeSubFolders) throws RemoteException {
        return getTotalSize(sessionId, states, startTime, endTime, descending, includeSubFolders);
    }

    default long countRecords(String sessionId) throws RemoteException {
        return getSessionTaskSize(sessionId);
    }

    default long countRecordsByState(String sessionId, int state) throws RemoteException {
        return getRecordLength(sessionId, state);
    }

    default void deleteRecord(String sessionId, String recordId, boolean deleteWithFile) throws RemoteException {
        setTaskFlag(sessionId, recordId, deleteWithFile);
    }

    default void deleteRecords(String sessionId, List<String> recordIds, boolean notifyChange, boolean deleteFiles)
            throws RemoteException {
        setTaskGroup(sessionId, recordIds, deleteFiles, notifyChange);
    }

    default List<FileDownloadRecord> getRecords(String sessionId, int start, int count) throws RemoteException {
        return queryRecordsPage(sessionId, start, count);
    }

    default List<FileDownloadRecord> queryAllRecords(String sessionId, int start, int count) throws RemoteException {
        return queryRecordsPage(sessionId, start, count);
    }

    /** The newest records first, at most count of them. */
    default List<FileDownloadRecord> queryRecentRecords(String sessionId, int count) throws RemoteException {
        return queryRecordsPage(sessionId, 0, count);
    }

    default List<FileDownloadRecord> listSessionRecords(String sessionId, int[] states, int start, int count)
            throws RemoteException {
        return queryRecordsByIds(sessionId, states, start, count);
    }

    default void pauseRecord(String sessionId, String recordId) throws RemoteException {
        pauseTask(sessionId, recordId);
    }

    default void pauseSession(String sessionId) throws RemoteException {
        pauseAllTasks(sessionId);
    }

    default void stopSession(String sessionId) throws RemoteException {
        cancelTask(sessionId);
    }

    default List<FileDownloadRecord> queryFilteredRecords(String sessionId, int[] states, long startTime, long endTime,
                                                          boolean order, String cursor, int limit, boolean batch,
                                                          boolean filter, boolean extraFilter) throws RemoteException {
        return queryRecords(sessionId, states, startTime, endTime, order, cursor, limit, batch, filter, extraFilter);
    }

    default List<FileDownloadRecord> queryRecords(String sessionId, List<String> ids, String keyword, int limit)
            throws RemoteException {
        return querySessionRecordsByList(sessionId, ids, keyword, limit);
    }

    default List<FileDownloadRecord> queryRecordsByMeta(String sessionId, List<String> ids, String keyword, int limit)
            throws RemoteException {
        return querySessionRecordsByList(sessionId, ids, keyword, limit);
    }

    default List<FileDownloadRecord> queryRecordsByIds(String sessionId, List<String> recordIds) throws RemoteException {
        return queryRecordsByTags(sessionId, recordIds);
    }

    default List<FileDownloadRecord> queryRecordsByMetaKeyword(String sessionId, String keyValue) throws RemoteException {
        return queryRecordsByPair(sessionId, keyValue);
    }

    default List<FileDownloadRecord> queryRecordsByState(String sessionId, int state, String cursor, int limit,
                                                         boolean ascending, boolean caseInsensitive) throws RemoteException {
        return queryRecordsByCriteria(sessionId, state, cursor, limit, ascending, caseInsensitive);
    }

    default void resumeSession(String sessionId, boolean withRun) throws RemoteException {
        setTaskEnabled(sessionId, withRun);
    }

    default void restartSession(String sessionId, boolean withRun) throws RemoteException {
        setTaskEnabled(sessionId, withRun);
    }

    default void resumeRecord(String sessionId, String recordId, boolean withRun) throws RemoteException {
        setTaskAutoResume(sessionId, recordId, withRun);
    }

    default void startSession(String sessionId) throws RemoteException {
        startAllTasks(sessionId);
    }

    default void updateRecord(String sessionId, FileDownloadRecord record) throws RemoteException {
        updateTaskInfo(sessionId, record);
    }

    default void writeRecord(String sessionId, String recordId) throws RemoteException {
        updateRecordField(sessionId, recordId);
    }

    default void writeExtraRecord(String sessionId, String recordId) throws RemoteException {
        updateTaskUrl(sessionId, recordId);
    }

    /** The service side. */
    abstract class Stub extends Binder implements DownloadManager {

        /**
         * The service object itself when the binder lives in this process (the download service
         * runs in the app's process); null for no binder or one of another process.
         */
        public static DownloadManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadManager) {
                return (DownloadManager) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
