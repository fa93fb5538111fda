/*
 * A binder-side download manager: one process-wide object keeps a map of download sessions by id
 * and sends each interface call to the session it names. Sessions join through registerSession or,
 * for folder sessions that have a parent id, through startTaskWithCallback. They leave through
 * deleteRecord or removeTask. All sessions share the context and the two repositories built in the
 * constructor. Most calls look the session up and forward; for an unknown id they do nothing, log
 * session_not_found, or return null, 0, -1 or the caller's default. initialize must run before
 * getInstance can return, and folder sessions ask their parent session for limits and report back
 * to it through the manager.
 */
package com.uc.framework.fileupdown.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;

import com.uc.framework.fileupdown.download.session.FileDownloadSession;

import file.download.repository.FileDownloadRepository;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileDownloadManager extends IFileDownloadManager.Stub implements DownloadManager {

    /**
     * Set once by initialize under LOCK and read without the lock on fast paths; it holds the
     * first Context handed in for the life of the process, and the lint warning about a Context
     * held from a static field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static FileDownloadManager sInstance;

    /**
     * Monitor for creating sInstance: getInstance waits on it and initialize notifies all waiters
     * after setting the field.
     */
    private static final Object LOCK = new Object();

    private final FileUpDownLog.Logger logger;

    /**
     * Sessions by id. The map is concurrent, but every lookup, registration and removal also
     * synchronizes on it, so the check-then-put of registration and the remove-then-stop of
     * removal each run as one step.
     */
    private final ConcurrentHashMap<String, FileDownloadSession> sessions;

    private Context context;

    /**
     * Main record store, passed to every session and read directly by
     * getDownloadedRecordsWithTime.
     */
    private FileDownloadRepository records;

    /**
     * Folder child store, also shared with every session; queryRecordsByList and
     * queryRecordsByIdsRange page it directly without any session.
     */
    private FileDownloadRepository folderRecords;

    private FileDownloadManager(Context context) {
        // attachInterface makes queryLocalInterface return this object for the descriptor, so
        // callers in the same process use it directly instead of through a binder proxy.
        attachInterface(this, "com.uc.framework.fileupdown.download.IFileDownloadManager");
        this.logger = FileUpDownLog.get("SessionManager");
        this.sessions = new ConcurrentHashMap<>();
        this.context = context;
        this.records = new FileDownloadRepository(context, "records");
        this.folderRecords = new FileDownloadRepository(context, "folder_records");
    }

    /**
     * Returns the instance, blocking until {@link #initialize(Context)} has created it.
     */
    public static FileDownloadManager getInstance() {
        // Lock-free fast path once the instance exists.
        FileDownloadManager instance = sInstance;
        if (instance != null) {
            return instance;
        }
        Object lock = LOCK;
        synchronized (lock) {
            try {
                // The loop checks again after every wakeup, so a spurious wakeup or an early
                // notify keeps the caller waiting until the instance really exists.
                while (sInstance == null) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                FileUpDownLog.get("SessionManager").warn("getInstanceWait", e.toString());
            }
            instance = sInstance;
        }
        return instance;
    }

    /**
     * Taking the map lock makes a lookup wait until any registration or removal in progress has
     * finished, including the removed session's stop call.
     */
    private FileDownloadSession getSession(String sessionId) {
        synchronized (this.sessions) {
            return this.sessions.get(sessionId);
        }
    }

    public static void initialize(Context context) {
        // The unlocked check lets repeat calls return at once; the check under the lock ensures
        // only the first context builds an instance.
        if (sInstance != null) {
            return;
        }
        Object lock = LOCK;
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new FileDownloadManager(context);
            }
            // Wakes every thread blocked in getInstance; this runs even when another thread had
            // already created the instance.
            lock.notifyAll();
        }
    }

    /** Same as {@link #initialize(Context)}: creates the instance with the first context given. */
    public static void init(Context context) {
        initialize(context);
    }

    /**
     * Forwards the task id to the session's reportRecordProgress; an unknown session is ignored
     * without any log.
     */
    @Override
    public void updateRecordField(String sessionId, String taskId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.reportRecordProgress(taskId);
        }
    }

    /**
     * An unknown session is logged as a resumeTask error that carries withRun; nothing is thrown
     * back to the binder caller.
     */
    @Override
    public void setTaskAutoResume(String sessionId, String taskId, boolean withRun) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.resumeTask(taskId, withRun);
        } else {
            Object[] extras = {"withRun", withRun};
            this.logger.taskError(taskId, sessionId, "resumeTask", "session_not_found", extras);
        }
    }

    /**
     * Forwards cancelRun to the session's clearAll; an unknown session is logged under clearTask.
     */
    @Override
    public void setTaskPaused(String sessionId, boolean cancelRun) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.clearAll(cancelRun);
        } else {
            Object[] extras = {"cancelRun", cancelRun};
            this.logger.sessionError(sessionId, "clearTask", "session_not_found", extras);
        }
    }

    /**
     * The session leaves the map and is stopped with stopAll while the map lock is held, so
     * lookups for this id block until stopAll returns and then find nothing.
     */
    @Override
    public void deleteRecord(String sessionId) throws RemoteException {
        synchronized (this.sessions) {
            FileDownloadSession session = this.sessions.remove(sessionId);
            if (session != null) {
                session.stopAll();
            }
        }
    }

    /**
     * State codes go through State.parseFrom one by one; a null or empty array passes null states
     * on. Returns null, not an empty list, when the session is unknown.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByIds(String sessionId, int[] stateValues, int start, int count) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        FileDownloadRecord.State[] states = null;
        if (session != null) {
            if (stateValues != null && stateValues.length > 0) {
                states = new FileDownloadRecord.State[stateValues.length];
                for (int index = 0; index < stateValues.length; index++) {
                    states[index] = FileDownloadRecord.State.parseFrom(stateValues[index]);
                }
            }
            return session.listRecordsByStatesPage(states, start, count);
        }
        return null;
    }

    /**
     * Forwards the delete-with-file flag to deleteTask; an unknown session is logged under
     * deleteTask.
     */
    @Override
    public void setTaskFlag(String sessionId, String taskId, boolean deleteWithFile) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.deleteTask(taskId, deleteWithFile);
        } else {
            Object[] extras = {"deleteWithFile", deleteWithFile};
            this.logger.taskError(taskId, sessionId, "deleteTask", "session_not_found", extras);
        }
    }

    /**
     * No log for an unknown session; the session is fetched once for the check and again for the
     * call.
     */
    @Override
    public void cancelTask(String sessionId) throws RemoteException {
        if (getSession(sessionId) != null) {
            getSession(sessionId).cancelTask();
        }
    }

    /**
     * False both for an unknown session and for one with no running task.
     */
    @Override
    public boolean isTaskRunning(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        return session != null && session.isTaskRunning();
    }

    /**
     * Scans the concurrent key set, which tolerates sessions being added or removed during the
     * loop; a session removed meanwhile counts as not running. Stops at the first running session
     * and is false when none are registered.
     */
    @Override
    public boolean isDownloadRunning() throws RemoteException {
        for (String sessionId : this.sessions.keySet()) {
            if (isTaskRunning(sessionId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasRecord(String sessionId, String taskId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.hasRecord(taskId);
        }
        return false;
    }

    /**
     * Same state conversion as queryRecordsByIds; the session id goes again, with the time range,
     * order, sort field, limit and flags, to the session's listRecordsInRange.
     */
    @Override
    public List<FileDownloadRecord> queryRecords(String sessionId, int[] stateValues, long startTime, long endTime, boolean order,
            String sortField, int limit, boolean batch, boolean filter, boolean extraFilter) {
        FileDownloadSession session = getSession(sessionId);
        FileDownloadRecord.State[] states = null;
        if (session != null) {
            if (stateValues != null && stateValues.length > 0) {
                states = new FileDownloadRecord.State[stateValues.length];
                for (int index = 0; index < stateValues.length; index++) {
                    states[index] = FileDownloadRecord.State.parseFrom(stateValues[index]);
                }
            }
            return session.listRecordsInRange(sessionId, states, startTime, endTime, order, sortField, limit, batch, filter, extraFilter);
        }
        return null;
    }

    /**
     * Registration is idempotent: if the id is taken, the existing session stays and the new owner
     * and callback are dropped. Plain sessions get an empty parent id and the folder flag false,
     * unlike startTaskWithCallback.
     */
    @Override
    public void registerSession(String owner, String sessionId, DownloadCallback callback) throws RemoteException {
        synchronized (this.sessions) {
            if (this.sessions.get(sessionId) == null) {
                this.sessions.put(sessionId, new FileDownloadSession(this.context, owner, sessionId, "", false, this.records, this.folderRecords, callback));
            }
        }
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByTags(String sessionId, List<String> ids) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsByTags(ids);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByTypeAndStatus(String sessionId, int status) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.listRecordsPage(status);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> querySessionRecordsByList(String sessionId, List<String> ids, String keyword, int limit) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsByList(ids, keyword, limit);
        }
        return null;
    }

    /**
     * For an unknown session only the number of records is logged, 0 when the list is null.
     */
    @Override
    public void createTasks(String sessionId, List<FileDownloadRecord> recordList) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.createTasks(recordList);
        } else {
            Object[] extras = {"size", recordList == null ? 0 : recordList.size()};
            this.logger.sessionError(sessionId, "createTask", "session_not_found", extras);
        }
    }

    /**
     * Sends enable, key and value to each registered session's handleVideoResolutionTransFinish; a
     * session removed after its key was read is skipped.
     */
    @Override
    public void setGlobalFlag(boolean enable, String key, String value) {
        for (String sessionId : this.sessions.keySet()) {
            FileDownloadSession session = getSession(sessionId);
            if (session == null) {
                continue;
            }
            session.handleVideoResolutionTransFinish(enable, key, value);
        }
    }

    @Override
    public void setTaskWifiOnly(String sessionId, boolean resume) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.updateTaskStateByNetwork(resume);
        }
    }

    @Override
    public void stopTask(String sessionId, String taskId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.stopTask(taskId);
        }
    }

    /**
     * Goes through getRecord, so it is true exactly when the session's ensureTaskLoop returns a
     * non-null record.
     */
    @Override
    public boolean containsRecord(String sessionId, String taskId) throws RemoteException {
        return getRecord(sessionId, taskId) != null;
    }

    /**
     * Forwards to the session's reportRecordStatus; unknown sessions are ignored and the session
     * is looked up twice.
     */
    @Override
    public void updateTaskUrl(String sessionId, String taskId) throws RemoteException {
        if (getSession(sessionId) != null) {
            getSession(sessionId).reportRecordStatus(taskId);
        }
    }

    /**
     * Passes null states to listRecordsByState, the same value the state-filtered queries pass
     * when no state codes are given.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsPage(String sessionId, int start, int count) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.listRecordsByState(null, start, count);
        }
        return null;
    }

    @Override
    public void startAllTasks(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.startAll();
        }
    }

    /**
     * All four limits and isActive go unchanged to updateRunningTaskParams; no range check happens
     * here.
     */
    @Override
    public void setTaskLimits(String sessionId, int concurrent, int maxConcurrent, int simultaneous, int maxSimultaneous, boolean isActive) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.updateRunningTaskParams(concurrent, maxConcurrent, simultaneous, maxSimultaneous, isActive);
        }
    }

    @Override
    public void updateTaskSize(String sessionId, String taskId, long size) throws RemoteException {
        if (getSession(sessionId) != null) {
            getSession(sessionId).updateTaskSize(taskId, size);
        }
    }

    /**
     * The result code goes to the session's notifyDownloadComplete; unknown sessions are ignored.
     */
    @Override
    public void setTaskState(String sessionId, String taskId, int result) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.notifyDownloadComplete(taskId, result);
        }
    }

    @Override
    public void suspendTasks(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.suspendAll();
        }
    }

    /**
     * Forwards cookie and rangeSize to the session's updateCookie.
     */
    @Override
    public void restartSession(String sessionId, String cookie, long rangeSize) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.updateCookie(cookie, rangeSize);
        }
    }

    /**
     * A null task id is dropped before the session sees it.
     */
    @Override
    public void updateTaskStatus(String sessionId, String taskId, int failCode) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null && taskId != null) {
            session.setFailCode(taskId, failCode);
        }
    }

    /**
     * Unknown sessions are logged with the record itself and the target session id.
     */
    @Override
    public void createPriorityTask(String sessionId, FileDownloadRecord record) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.createPriorityTask(record);
        } else {
            Object[] extras = {"targetSessionId", sessionId};
            this.logger.recordError(record, "createPriorityTask", "session_not_found", extras);
        }
    }

    /**
     * Logged as unregisterSession before the lookup, even when no session has the id; unlike
     * deleteRecord, the removed session is ended with stopInternal under the map lock.
     */
    @Override
    public void removeTask(String sessionId) throws RemoteException {
        synchronized (this.sessions) {
            this.logger.sessionEvent(sessionId, "unregisterSession");
            FileDownloadSession session = this.sessions.remove(sessionId);
            if (session != null) {
                session.stopInternal();
            }
        }
    }

    /**
     * Same state conversion; keyword, order, limit and case flag go to
     * listRecordsByStatesAndKeyword.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsWithFilter(String sessionId, int[] stateValues, String keyword, boolean ascending, int limit, boolean caseInsensitive) {
        FileDownloadSession session = getSession(sessionId);
        FileDownloadRecord.State[] states = null;
        if (session != null) {
            if (stateValues != null && stateValues.length > 0) {
                states = new FileDownloadRecord.State[stateValues.length];
                for (int index = 0; index < stateValues.length; index++) {
                    states[index] = FileDownloadRecord.State.parseFrom(stateValues[index]);
                }
            }
            return session.listRecordsByStatesAndKeyword(sessionId, states, keyword, ascending, limit, caseInsensitive);
        }
        return null;
    }

    /**
     * Returns 0 for an unknown session, otherwise the session's countRecordsInRange over the
     * parsed states and time range.
     */
    @Override
    public long getTotalSize(String sessionId, int[] stateValues, long startTime, long endTime, boolean descending, boolean includeSubFolders) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            FileDownloadRecord.State[] states;
            if (stateValues != null && stateValues.length > 0) {
                states = new FileDownloadRecord.State[stateValues.length];
                for (int index = 0; index < stateValues.length; index++) {
                    states[index] = FileDownloadRecord.State.parseFrom(stateValues[index]);
                }
            } else {
                states = null;
            }
            return session.countRecordsInRange(sessionId, states, startTime, endTime, descending, includeSubFolders);
        }
        return 0L;
    }

    /**
     * Unknown sessions are logged under pauseTask with no extra fields.
     */
    @Override
    public void pauseTask(String sessionId, String taskId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.pauseTask(taskId);
        } else {
            Object[] extras = new Object[0];
            this.logger.taskError(taskId, sessionId, "pauseTask", "session_not_found", extras);
        }
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByPair(String sessionId, String key) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsByPair(key);
        }
        return null;
    }

    @Override
    public List<FileDownloadRecord> queryRecordsByState(String sessionId, int state) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsByState(state);
        }
        return null;
    }

    /**
     * Returns true if any registered session reports {@code isWifiOnlyMode()}.
     */
    @Override
    public boolean isServiceAlive() throws RemoteException {
        boolean alive = false;
        for (String sessionId : this.sessions.keySet()) {
            FileDownloadSession session = getSession(sessionId);
            if (session != null) {
                // After the first match the remaining sessions are passed over without being
                // asked.
                if (alive) {
                    continue;
                } else if (session.isWifiOnlyMode()) {
                    alive = true;
                }
            }
        }
        return alive;
    }

    /**
     * The default is handed to the session as well and is returned unchanged when the session is
     * unknown.
     */
    public int getSessionValue(String sessionId, int defaultValue) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRunningTaskStatus(defaultValue);
        }
        return defaultValue;
    }

    public FileDownloadRepository getFolderRecords() {
        return this.folderRecords;
    }

    /**
     * Forwards to the session's markTimerOffset; the session is looked up twice.
     */
    @Override
    public void startTask(String sessionId) throws RemoteException {
        if (getSession(sessionId) != null) {
            getSession(sessionId).markTimerOffset();
        }
    }

    /**
     * Collects downloaded records of the session in the time range, plus folder children whose
     * parent folder record belongs to the same session.
     */
    public List<FileDownloadRecord> getDownloadedRecordsWithTime(String sessionId, long startTime, long endTime) {
        ArrayList<FileDownloadRecord> result = new ArrayList<>();
        // Only records in the Downloaded state are requested from the main store for this session
        // and time range.
        FileDownloadRecord.State[] states = {FileDownloadRecord.State.Downloaded};
        result.addAll(this.records.queryRecordsByStatesAndTime(sessionId, states, startTime, endTime, false, null, -1, false, true));
        // Folder children finished in the range are fetched separately from the folder store.
        List<FileDownloadRecord> folderChildren = this.folderRecords.queryFinishedBetween(sessionId, startTime, endTime);
        HashMap<String, Boolean> validParents = new HashMap<>();
        int validCount = 0;
        for (FileDownloadRecord child : folderChildren) {
            // A child's session id is the id of its parent folder record in the main store.
            String parentId = child.getSessionId();
            // Each parent is checked once: ten children of one folder cost a single lookup, and a
            // missing parent is cached as false too.
            Boolean valid = validParents.get(parentId);
            if (valid == null) {
                FileDownloadRecord parent = this.records.queryRecordById(parentId);
                // A child counts only when its parent record exists and belongs to the requested
                // session.
                valid = parent != null && sessionId.equals(parent.getSessionId());
                validParents.put(parentId, valid);
            }
            if (valid) {
                result.add(child);
                validCount++;
            }
        }
        // Logs the result size, how many folder children were found and how many were kept.
        Object[] extras = {"total", result.size(), "folderChild", folderChildren.size(), "validFolderChild", validCount};
        this.logger.info("getDownloadedRecordsWithTime", extras);
        return result;
    }

    /**
     * Registers a folder session with the folder flag true and the parent id stored; an id already
     * present keeps its session, and the event is logged either way.
     */
    @Override
    public void startTaskWithCallback(String owner, String sessionId, String parentSessionId, DownloadCallback callback) throws RemoteException {
        synchronized (this.sessions) {
            this.logger.sessionEvent(sessionId, "registerFolderSession", "parentSession", parentSessionId);
            if (this.sessions.get(sessionId) == null) {
                FileDownloadSession session = new FileDownloadSession(this.context, owner, sessionId, parentSessionId, true, this.records, this.folderRecords, callback);
                this.sessions.put(sessionId, session);
            }
        }
    }

    /**
     * Returns -1 for an unknown session.
     */
    public long getTaskSize(String sessionId, String taskId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordCount(taskId);
        }
        return -1L;
    }

    /**
     * Forwards withRun to resumeAll; unknown sessions are logged under resumeAllTask.
     */
    @Override
    public void setTaskEnabled(String sessionId, boolean withRun) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.resumeAll(withRun);
        } else {
            Object[] extras = {"withRun", withRun};
            this.logger.sessionError(sessionId, "resumeAllTask", "session_not_found", extras);
        }
    }

    /**
     * Passes id, titles, author and cover URL to the session's getRecordsById.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByUrls(String sessionId, String id, String[] titles, String author, String coverUrl) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsById(id, titles, author, coverUrl);
        }
        return null;
    }

    public int getSessionCount(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getSessionCount();
        }
        return 0;
    }

    public int getCommitStatus(String sessionId, String taskId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getCommitStatus(taskId);
        }
        return 0;
    }

    /**
     * How many tasks the folder session may run: the part count its parent session's running task
     * holds for the folder record (the folder session's id is that record's id). 0 when the parent
     * session is unknown or does not run the folder.
     */
    public int getTaskCount(String parentSessionId, String sessionId) {
        FileDownloadSession parent = getSession(parentSessionId);
        if (parent != null) {
            return parent.getRunningIndex(sessionId);
        }
        return 0;
    }

    /**
     * A folder session reports its task count to its parent session, whose running list holds the
     * folder record under the folder session's id.
     */
    public void applyTaskConfig(String parentSessionId, String sessionId, int taskCount, boolean hasPendingTask) {
        FileDownloadSession parent = getSession(parentSessionId);
        if (parent != null) {
            parent.setRunningState(sessionId, taskCount, hasPendingTask);
        }
    }

    /** How many parts the folder session runs now; 0 for an unknown session. */
    public int getRunningCount(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getMaxSize();
        }
        return 0;
    }

    /**
     * A running task went back to the queue: a group's folder session (its id is the record id)
     * stops its own tasks to the queue; otherwise the owning session is woken to hand out the
     * freed slot.
     */
    public void toggleTask(String sessionId, String recordId, boolean isGroup) {
        if (isGroup) {
            FileDownloadSession folderSession = getSession(recordId);
            if (folderSession != null) {
                folderSession.stopToQueue();
            }
        } else {
            FileDownloadSession session = getSession(sessionId);
            if (session != null) {
                session.refreshAll();
            }
        }
    }

    /** Restarts the record in its session after a failure that may be retried. */
    public void updateSessionRecord(String sessionId, FileDownloadRecord record) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.retryTask(record);
        }
    }

    /** A task that did not start gives its running slot back to the session. */
    public void renameTaskFile(String sessionId, String recordId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.refreshTask(recordId);
        }
    }

    /** Wakes the session so that its next queued record is handed out. */
    public void refreshSession(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.refreshAll();
        }
    }

    /**
     * This one-argument form asks the session itself, whereas the two-argument getTaskCount asks
     * the parent session about a folder session.
     */
    public int getTaskCount(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getTaskCount();
        }
        return 0;
    }

    /**
     * Forwards the id list and both flags to deleteAllTasks; unknown sessions are ignored.
     */
    @Override
    public void setTaskGroup(String sessionId, List<String> taskIds, boolean deleteFiles, boolean notifyChange) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.deleteAllTasks(taskIds, deleteFiles, notifyChange);
        }
    }

    /**
     * Reads the folder store directly, so it works with no session registered.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByList(List<String> ids, String keyword, int limit) throws RemoteException {
        return this.folderRecords.queryDownloadedMatching(ids, keyword, limit);
    }

    public FileDownloadRepository getRecords() {
        return this.records;
    }

    /**
     * The state code is parsed before counting; 0 for an unknown session.
     */
    @Override
    public long getRecordLength(String sessionId, int state) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getTotalCount(FileDownloadRecord.State.parseFrom(state));
        }
        return 0L;
    }

    @Override
    public void updateRecordUrl(String sessionId, FileDownloadRecord record) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.handleSdCardFix(record);
        }
    }

    /**
     * The session's record ids, or null when the session is unknown.
     */
    public List<String> getSessionIds(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordIds();
        }
        return null;
    }

    @Override
    public void replaceTasks(String sessionId, String taskId, int state) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.replaceTasks(taskId, state);
        }
    }

    /**
     * Needs no session: state codes are converted as in the other queries and the folder store is
     * paged with start and count.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByIdsRange(int[] stateValues, int start, int count) throws RemoteException {
        FileDownloadRecord.State[] states;
        if (stateValues != null && stateValues.length > 0) {
            states = new FileDownloadRecord.State[stateValues.length];
            for (int index = 0; index < stateValues.length; index++) {
                states[index] = FileDownloadRecord.State.parseFrom(stateValues[index]);
            }
        } else {
            states = null;
        }
        return this.folderRecords.queryFileRecords(states, start, count);
    }

    public void updateTaskState(String sessionId, String taskId, int state, boolean notify) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.updateTaskState(taskId, state, notify);
        }
    }

    /**
     * The record comes from the session's ensureTaskLoop; null for an unknown session.
     */
    @Override
    public FileDownloadRecord getRecord(String sessionId, String taskId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.ensureTaskLoop(taskId);
        }
        return null;
    }

    public void reloadSession(String sessionId) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.reloadRecords();
        }
    }

    /**
     * Unknown sessions are logged under pauseAllTask with no extra fields.
     */
    @Override
    public void pauseAllTasks(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.pauseAll();
        } else {
            Object[] extras = new Object[0];
            this.logger.sessionError(sessionId, "pauseAllTask", "session_not_found", extras);
        }
    }

    public void updateTaskInfo(String sessionId, FileDownloadRecord record) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.updateTaskInfo(record);
        }
    }

    /**
     * The value goes to the session's setSuspendedTasksState.
     */
    public void setSessionPriority(String sessionId, int value) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.setSuspendedTasksState(value);
        }
    }

    /**
     * For a folder, refreshes the whole session named by {@code childId}; otherwise refreshes
     * that task inside {@code sessionId}.
     */
    public void refreshSession(String sessionId, String childId, boolean isFolder) {
        if (isFolder) {
            FileDownloadSession session = getSession(childId);
            if (session != null) {
                session.refreshAll();
            }
        } else {
            FileDownloadSession session = getSession(sessionId);
            if (session != null) {
                session.refreshTask(childId);
            }
        }
    }

    @Override
    public long getSessionTaskSize(String sessionId) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.getTaskSize();
        }
        return 0L;
    }

    /**
     * One state code is parsed and passed with the keyword, limit, order and case flag.
     */
    @Override
    public List<FileDownloadRecord> queryRecordsByCriteria(String sessionId, int state, String keyword, int limit, boolean ascending, boolean caseInsensitive) throws RemoteException {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            return session.queryRecords(FileDownloadRecord.State.parseFrom(state), keyword, limit, ascending, caseInsensitive);
        }
        return null;
    }

    /**
     * Hands the list and pkg to the session's recordsDownloadFailed; nothing happens for an
     * unknown session.
     */
    public void importRecords(List<FileDownloadRecord> recordList, String sessionId, String pkg) {
        FileDownloadSession session = getSession(sessionId);
        if (session != null) {
            session.recordsDownloadFailed(recordList, pkg);
        }
    }

    /**
     * Returns what updateAndSaveRecord gives back, or null for an unknown session.
     */
    @Override
    public FileDownloadRecord replaceRecord(String sessionId, FileDownloadRecord record) {
        FileDownloadSession session = getSession(sessionId);
        return session == null ? null : session.updateAndSaveRecord(record);
    }
}
