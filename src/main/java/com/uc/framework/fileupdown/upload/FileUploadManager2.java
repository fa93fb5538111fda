/*
 * Defines the calls a client makes on the upload service and routes every default method into the
 * abstract ones, so an implementation writes only the abstract set. Most defaults forward
 * unchanged; a few do work of their own. deleteTasks, deleteRecord and deleteTask turn file paths
 * into record ids through queryRecordsByPath before one deleteRecords call. queryRecords with a
 * meta condition filters a full query in memory, and resumeTask re-queues records one updateRecord
 * call at a time. Stub returns only a same-process implementation and builds no proxy for a remote
 * binder.
 */
package com.uc.framework.fileupdown.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The upload service as its clients see it: sessions registered by id, the records of each
 * session and their control. {@link FileUploadManager} carries it out in the service; a client
 * gets it from the service's binder through {@link Stub#asInterface(IBinder)}.
 *
 * <p>The abstract methods are the service's own; the default methods are the other names the
 * clients call the same operations by.
 */
public interface FileUploadManager2 extends IInterface, IFileUploadSession {
    /**
     * asInterface looks the local interface up under exactly this string, so the service object
     * must be attached to its binder under the same value to be found.
     */
    String DESCRIPTOR = "com.uc.framework.fileupdown.upload.IFileUploadManager";

    void registerSession(String appId, String sessionId, int errorAction, ISessionCallback callback) throws RemoteException;

    void unregisterSession(String sessionId) throws RemoteException;

    /** Ends the session and drops all its records. */
    void closeSession(String sessionId) throws RemoteException;

    void setListener(String sessionId, ISessionCallback callback) throws RemoteException;

    void createTasks(String sessionId, List<FileUploadRecord> records) throws RemoteException;

    FileUploadRecord getRecord(String sessionId, String recordId) throws RemoteException;

    boolean hasRecord(String sessionId, String recordId) throws RemoteException;

    List<FileUploadRecord> getRecords(String sessionId, String taskId) throws RemoteException;

    void addFiles(String sessionId, List<String> filePaths, boolean deleteFile) throws RemoteException;

    void updateRecord(String sessionId, FileUploadRecord record) throws RemoteException;

    void cancelTask(String sessionId, String recordId) throws RemoteException;

    void deleteRecords(String sessionId, List<String> recordIds, boolean deleteFile) throws RemoteException;

    /** The records of the session whose local file is at the path. */
    List<FileUploadRecord> queryRecordsByPath(String sessionId, String filePath) throws RemoteException;

    /** Drops every record of the session. */
    void clearSession(String sessionId) throws RemoteException;

    List<FileUploadRecord> getRecordsByState(String sessionId, int state) throws RemoteException;

    List<FileUploadRecord> getRecordsByFilter(String sessionId, int kind) throws RemoteException;

    void resumeSuspended(String sessionId) throws RemoteException;

    void resumeSession(String sessionId, boolean all) throws RemoteException;

    void pauseSession(String sessionId) throws RemoteException;

    void setCallbackUrl(String sessionId, String url) throws RemoteException;

    void setMaxConcurrency(String sessionId, int maxConcurrency) throws RemoteException;

    void startTask(String sessionId) throws RemoteException;

    void updateTaskFlag(String sessionId, String recordId, boolean value) throws RemoteException;

    void pauseAllTasks(String sessionId) throws RemoteException;

    void resumeAllTasks(String sessionId, boolean restartFailed) throws RemoteException;

    void suspendAllTasks(String sessionId) throws RemoteException;

    void setSpeedLimit(String sessionId, long limit, boolean apply) throws RemoteException;

    long getSizeByState(String sessionId, int state) throws RemoteException;

    long getTotalSize(String sessionId) throws RemoteException;

    int countRecords(String sessionId, int[] states, long fromTime, long toTime, boolean newestFirst) throws RemoteException;

    List<FileUploadRecord> queryRecords(String sessionId, int[] states, long fromTime, long toTime, boolean newestFirst,
                                        String cursor, int limit, boolean unused) throws RemoteException;

    List<FileUploadRecord> queryFilteredRecords(String sessionId, int state, String cursor, int limit, boolean ascending,
                                                boolean reverse) throws RemoteException;

    List<FileUploadRecord> queryRecordsByStateName(String sessionId, String state, int offset, int limit) throws RemoteException;

    boolean hasUnfinishedTasks() throws RemoteException;

    void finishSession(String sessionId) throws RemoteException;

    void setRetryPolicy(String sessionId, int maxRetries, int maxTotalRetries, int baseDelayMs, int maxDelayMs,
                        boolean backgroundRetry) throws RemoteException;

    // ------------------------------------------------------------------ the same under other names

    default void register(String appId, String sessionId, int errorAction, ISessionCallback callback) throws RemoteException {
        registerSession(appId, sessionId, errorAction, callback);
    }

    default void unregister(String sessionId) throws RemoteException {
        unregisterSession(sessionId);
    }

    default void destroySession(String sessionId) throws RemoteException {
        closeSession(sessionId);
    }

    default void addSessionListener(String sessionId, ISessionCallback callback) throws RemoteException {
        setListener(sessionId, callback);
    }

    default void addRecords(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    default void addUploadRecords(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    /**
     * Overloads the abstract path-based addFiles by argument count: this two-argument form takes
     * ready-made records and goes to createTasks, while the three-argument form takes paths and a
     * deleteFile flag.
     */
    default void addFiles(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    default void enqueue(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    default void enqueueRecords(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        createTasks(sessionId, records);
    }

    default FileUploadRecord getUploadRecord(String sessionId, String recordId) throws RemoteException {
        return getRecord(sessionId, recordId);
    }

    default void updateUploadRecord(String sessionId, FileUploadRecord record) throws RemoteException {
        updateRecord(sessionId, record);
    }

    /** Stores the record as it is now, for example suspended. */
    default void persistSuspendRecord(String sessionId, FileUploadRecord record) throws RemoteException {
        updateRecord(sessionId, record);
    }

    default void removeRecord(String sessionId, String recordId) throws RemoteException {
        // Passes deleteFile as false, so removing a record by id leaves its local file in place.
        deleteRecords(sessionId, Collections.singletonList(recordId), false);
    }

    /** Drops the records of the file at the path. */
    default void deleteRecord(String sessionId, String filePath) throws RemoteException {
        // Unlike removeRecord, the second argument here is a file path, not a record id; it is
        // resolved to ids through deleteTasks.
        deleteTasks(sessionId, Collections.singletonList(filePath), false);
    }

    default void deleteTask(String sessionId, String filePath) throws RemoteException {
        deleteTasks(sessionId, Collections.singletonList(filePath), false);
    }

    /** Drops the records of the files at the paths; deleteFile also deletes the files. */
    default void deleteTasks(String sessionId, List<String> filePaths, boolean deleteFile) throws RemoteException {
        // A null list returns without calling deleteRecords; an empty list still reaches
        // deleteRecords, with an empty id list.
        if (filePaths == null) {
            return;
        }
        // One path may match several records. For paths a and b where a has two records and b has
        // none, ids ends with two entries and deleteRecords is called once. A path listed twice
        // adds its ids twice.
        List<String> ids = new ArrayList<>();
        for (String path : filePaths) {
            List<FileUploadRecord> records = queryRecordsByPath(sessionId, path);
            if (records != null) {
                for (FileUploadRecord record : records) {
                    ids.add(record.getRecordId());
                }
            }
        }
        // deleteFile is passed through unchanged, so files are deleted only when the caller asks
        // for it.
        deleteRecords(sessionId, ids, deleteFile);
    }

    /** The first record of the file at the path, or null. */
    default FileUploadRecord queryRecord(String sessionId, String filePath) throws RemoteException {
        // Picks whichever record the service returns first; the order is set by
        // queryRecordsByPath's implementation.
        List<FileUploadRecord> records = queryRecordsByPath(sessionId, filePath);
        return records == null || records.isEmpty() ? null : records.get(0);
    }

    /** The records whose meta info holds the given JSON fragment, for example "fid":"abc". */
    default List<FileUploadRecord> queryRecords(String sessionId, String metaCondition) throws RemoteException {
        // Passes no state set, zero from and to times, newest first, an empty cursor and a limit
        // of 0; whatever the service returns for these arguments is then filtered below in memory.
        List<FileUploadRecord> all = queryRecords(sessionId, null, 0L, 0L, true, "", 0, false);
        List<FileUploadRecord> result = new ArrayList<>();
        if (all == null) {
            return result;
        }
        for (FileUploadRecord record : all) {
            // A null or empty condition keeps every record. Otherwise the match is a literal
            // substring test on the meta info's toString, so spacing and quoting must match that
            // text exactly: "fid":"abc" misses a rendering that puts a space after the colon.
            if (TextUtils.isEmpty(metaCondition)
                    || (record.getMetaInfo() != null && record.getMetaInfo().toString().contains(metaCondition))) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * A separate overload by parameter types (state name, offset, limit), not a filter over the
     * meta-condition form above.
     */
    default List<FileUploadRecord> queryRecords(String sessionId, String state, int offset, int limit) throws RemoteException {
        return queryRecordsByStateName(sessionId, state, offset, limit);
    }

    default void clearTasks(String sessionId) throws RemoteException {
        clearSession(sessionId);
    }

    default void resetSession(String sessionId) throws RemoteException {
        clearSession(sessionId);
    }

    default void resume(String sessionId, boolean all) throws RemoteException {
        resumeSession(sessionId, all);
    }

    default void startSession(String sessionId) throws RemoteException {
        startTask(sessionId);
    }

    /**
     * With the boolean, startSession goes to resumeSession, while the one-argument startSession
     * goes to startTask; callers get different operations depending on which overload they pick.
     */
    default void startSession(String sessionId, boolean all) throws RemoteException {
        resumeSession(sessionId, all);
    }

    default void startUpload(String sessionId, boolean all) throws RemoteException {
        resumeSession(sessionId, all);
    }

    default void suspend(String sessionId) throws RemoteException {
        suspendAllTasks(sessionId);
    }

    /**
     * The one-argument form never restarts failed records, since restartFailed is fixed to false.
     */
    default void resumeAllTasks(String sessionId) throws RemoteException {
        resumeAllTasks(sessionId, false);
    }

    default void updateThreadCount(String sessionId, int count) throws RemoteException {
        setMaxConcurrency(sessionId, count);
    }

    default void setMaxConcurrentTasks(String sessionId, int minTasks, int maxTasks, int maxAllParts, int maxSingleParts,
                                       boolean apply) throws RemoteException {
        setMaxConcurrency(sessionId, maxTasks);
    }

    default void configSession(String sessionId, long speedLimit, boolean apply) throws RemoteException {
        setSpeedLimit(sessionId, speedLimit, apply);
    }

    /**
     * Takes no session id: the answer is whatever hasUnfinishedTasks reports for the service as a
     * whole.
     */
    default boolean isUploadRunning() throws RemoteException {
        return hasUnfinishedTasks();
    }

    // The cloud drive uploader's names (IFileUploadSession).

    @Override
    default void upload(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        // Satisfies IFileUploadSession's upload by creating tasks from the records, the same path
        // as addRecords and enqueue.
        createTasks(sessionId, records);
    }

    @Override
    default void suspendAllTask(String sessionId) throws RemoteException {
        // Maps the singular name from IFileUploadSession onto suspendAllTasks.
        suspendAllTasks(sessionId);
    }

    /** Queues the task's paused and suspended records again; restart also its failed ones. */
    @Override
    default void resumeTask(String sessionId, String taskId, boolean restart) throws RemoteException {
        // A null list ends the call with no change; an empty list loops zero times.
        List<FileUploadRecord> records = getRecords(sessionId, taskId);
        if (records == null) {
            return;
        }
        // Records already Queueing, running or successful are left alone. With restart false and
        // records in Pause, Fail and Success, only the Pause record is re-queued; with restart
        // true the Fail one is as well.
        for (FileUploadRecord record : records) {
            FileUploadRecord.State state = record.getState();
            if (state == FileUploadRecord.State.Pause || state == FileUploadRecord.State.Suspend
                    || (restart && state == FileUploadRecord.State.Fail)) {
                // The state is changed on the returned object first; it reaches the service only
                // through the following updateRecord, one call per matched record.
                record.setState(FileUploadRecord.State.Queueing);
                updateRecord(sessionId, record);
            }
        }
    }

    /** The service side: a binder that carries the calls to the object that implements them. */
    abstract class Stub extends Binder implements FileUploadManager2 {

        /**
         * The service object itself when the binder lives in this process (the upload service
         * runs in the app's process); null for no binder or one of another process.
         */
        public static FileUploadManager2 asInterface(IBinder binder) {
            // A null binder gives null rather than an exception.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process with an
            // interface attached under DESCRIPTOR; a proxy to another process yields null here.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An attached object of another interface type is also refused with null instead of
            // being cast.
            if (local instanceof FileUploadManager2) {
                return (FileUploadManager2) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Returns the Stub itself, so the object handed out as the service's binder is the
            // implementation that asInterface later returns.
            return this;
        }
    }
}
