/*
 * Runs a process-wide upload service that keeps a map of upload sessions keyed by session id and
 * forwards most calls to the matching FileUploadSession. init must run to build the singleton, and
 * getInstance blocks callers that arrive earlier until init signals LOCK. Sessions enter through
 * registerSession and leave through unregisterSession or closeSession. Session-scoped methods look
 * their session up through getSession and, when the id is unknown, do nothing, log a warning or
 * return null, zero, false or an empty list. A few methods skip the sessions and go straight to
 * the shared RecordStore.
 */
package com.uc.framework.fileupdown.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord.State;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.ucweb.common.util.network.NetworkUtil;

import uploadstore.RecordStore;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;

public class FileUploadManager extends FileUploadManager2.Stub
        implements com.uc.framework.fileupdown.upload.FileUploadSession, IFileUploadService, UploadManager,
        IUploadService, UploadEngine, IFileManager {
    /**
     * Guards creation of sInstance and is also the monitor that getInstance waits on and init
     * notifies.
     */
    private static final Object LOCK = new Object();

    @SuppressLint("StaticFieldLeak")
    private static volatile FileUploadManager sInstance = null;

    private final UploadLog.Logger mLogger;
    /**
     * Maps session id to session; entries are added and removed while holding this map's own
     * monitor, which getSession also takes.
     */
    private final ConcurrentHashMap<String, FileUploadSession> mSessions;
    /**
     * Handed to each session that registerSession creates.
     */
    private Context mContext;
    private RecordStore mRecordStore;

    private FileUploadManager(Context context) {
        // Registers this object under the descriptor string, so a local Binder queryLocalInterface
        // with that descriptor returns this instance.
        attachInterface(this, "com.uc.framework.fileupdown.upload.IFileUploadManager");
        mLogger = UploadLog.getLogger("FileUploadManager");
        mSessions = new ConcurrentHashMap<>();
        mContext = context;
        mRecordStore = new RecordStore(context);
    }

    /**
     * Waits once for {@link #init(Context)} when no instance exists yet; may return null.
     */
    public static FileUploadManager getInstance() {
        // Fast path without the lock once init has run.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized(LOCK) {
            try {
                // Rechecks under the lock, so a caller that lost the race with init does not wait
                // for a notify that has already happened.
                if (sInstance == null) {
                    // Released by notifyAll in init; any wakeup ends this single wait and the
                    // current value is returned, which can still be null.
                    LOCK.wait();
                }
            } catch (InterruptedException ignore) {}
            return sInstance;
        }
    }

    private FileUploadSession getSession(String sessionId) {
        // Taking the map's monitor keeps a lookup from interleaving with register, unregister or
        // close.
        synchronized(mSessions) {
            return mSessions.get(sessionId);
        }
    }

    /**
     * Builds the singleton at most once; a later call with another context keeps the first manager
     * and its context.
     */
    public static void init(Context context) {
        if (sInstance != null) {
            return;
        }
        synchronized(LOCK) {
            if (sInstance == null) {
                sInstance = new FileUploadManager(context);
            }
            // Runs even when the instance already existed, waking any getInstance caller blocked
            // on LOCK.
            LOCK.notifyAll();
        }
    }

    public void setExcludedPaths(List<String> paths)  {
        // Goes straight to the shared RecordStore with no session lookup; the false flag is passed
        // through as is.
        mRecordStore.setExcludedPaths(paths, false);
    }

    @Override
    public void registerSession(String appId, String sessionId, int errorAction, ISessionCallback l)
            throws RemoteException {
        synchronized(mSessions) {
            // A duplicate id keeps the existing session, so the new appId, errorAction and
            // callback are ignored rather than replacing it.
            if (mSessions.get(sessionId) == null) {
                mSessions.put(sessionId, new FileUploadSession(mContext, appId, sessionId, errorAction, l));
            } // else skip
        }
    }

    @Override
    public void unregisterSession(String sessionId) throws RemoteException {
        synchronized(mSessions) {
            // Removed before unregister is called, so later lookups no longer find the session.
            FileUploadSession session = mSessions.remove(sessionId);
            if (session != null) {
                session.unregister();
            } else {
                mLogger.warn(sessionId, "unregisterSession", "no_session");
            }
        }
    }

    @Override
    public void closeSession(String sessionId) throws RemoteException {
        synchronized(mSessions) {
            // Same flow as unregisterSession but ends the session with close(); the warning is
            // logged under the name shutdownSession.
            FileUploadSession session = mSessions.remove(sessionId);
            if (session != null) {
                session.close();
            } else {
                mLogger.warn(sessionId, "shutdownSession", "no_session");
            }
        }
    }

    @Override
    public void setListener(String sessionId, ISessionCallback l) {
        // With no matching session the listener is dropped without any log.
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.setListener(l);
        }
    }

    @Override
    public void createTasks(String sessionId, List<FileUploadRecord> records) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.createTasks(records);
        } else {
            mLogger.warn(sessionId, "createTask", "no_session");
        }
    }

    @Override
    public FileUploadRecord getRecord(String sessionId, String taskId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecord(taskId);
        }
        return null;
    }

    @Override
    public boolean hasRecord(String sessionId, String taskId) throws RemoteException {
        // Built on getRecord, so an unknown session also yields false.
        return getRecord(sessionId, taskId) != null;
    }

    @Override
    public List<FileUploadRecord> getRecords(String sessionId, String taskId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecords(taskId);
        }
        return null;
    }

    @Override
    public void addFiles(String sessionId, List<String> filePaths, boolean deleteFile) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.addFiles(filePaths, deleteFile);
        }
    }

    @Override
    public void updateRecord(String sessionId, FileUploadRecord record) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.updateRecord(record);
        }
    }

    @Override
    public void deleteRecords(String sessionId, List<String> recordIds, boolean deleteFile) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.deleteRecords(recordIds, deleteFile);
        }
    }

    @Override
    public List<FileUploadRecord> queryRecordsByPath(String sessionId, String filePath) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        // Unlike the other query methods, an unknown session gives a new empty list instead of
        // null.
        return session != null ? session.findByPath(filePath) : new java.util.ArrayList<>();
    }

    /** Takes the record out of every session that holds it. */
    public void removeRecordFromAllSessions(String recordId, boolean deleteFile) {
        // Iterates the map without its monitor; ConcurrentHashMap iteration is weakly consistent,
        // so sessions registered or removed meanwhile may or may not be visited.
        for (FileUploadSession session : mSessions.values()) {
            if (session.hasRecord(recordId)) {
                // Wraps the id in a one-element list to reuse the bulk delete; deleteFile is
                // passed through.
                session.deleteRecords(java.util.Collections.singletonList(recordId), deleteFile);
            }
        }
    }

    @Override
    public void clearSession(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.clear();
        }
    }

    @Override
    public void cancelTask(String sessionId, String taskId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.cancelTask(taskId);
        }
    }

    @Override
    public List<FileUploadRecord> getRecordsByState(String sessionId, int state) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsByState(state);
        }
        return null;
    }

    @Override
    public List<FileUploadRecord> getRecordsByFilter(String sessionId, int kind) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.getRecordsByFilter(kind);
        }
        return null;
    }

    @Override
    public void resumeSuspended(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Resumes and then restarts with no further condition, unlike resumeSession.
            session.resume();
            session.restart();
        } else {
            mLogger.warn(sessionId, "resumeSuspendTask", "no_session");
        }
    }

    @Override
    public void resumeSession(String sessionId, boolean all) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Both steps run only when NetworkUtil.m() returns true and all is false; otherwise a
            // known session is left untouched and nothing is logged.
            if (NetworkUtil.m() && !all) {
                session.resume();
                session.restart();
            }
        } else {
            mLogger.warn(sessionId, "resumeSession", "no_session");
        }
    }

    @Override
    public void pauseSession(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.pause();
        } else {
            mLogger.warn(sessionId, "pauseSession", "no_session");
        }
    }

    @Override
    public void setCallbackUrl(String sessionId, String url) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.setCallbackUrl(url);
        }
    }

    @Override
    public void setMaxConcurrency(String sessionId, int n) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.setMaxConcurrency(n);
        }
    }

    public boolean hasActiveTask(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.isActive();
        }
        return false;
    }

    public void startTask(String sessionId) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.startTask();
        }
    }

    @Override
    public void updateTaskFlag(String sessionId, String flag, boolean value) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.updateTaskFlag(flag, value);
        }
    }

    public void setNetworkPolicy(String sessionId, boolean policy) {
        // Stored per session id in RecordStore, so it takes effect even when that session is not
        // registered.
        mRecordStore.setNetworkPolicy(sessionId, policy);
    }

    @Override
    public void pauseAllTasks(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.pauseAll();
        } else {
            mLogger.warn(sessionId, "pauseAllTask", "no_session");
        }
    }

    @Override
    public void resumeAllTasks(String sessionId, boolean ctrl) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.resumeAll(ctrl);
        } else {
            mLogger.warn(sessionId, "resumeAllTask", "no_session");
        }
    }

    @Override
    public void suspendAllTasks(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.suspendAll();
        } else {
            mLogger.warn(sessionId, "suspendAllTask", "no_session");
        }
    }

    public List<Map<String, Object>> queryStatistics(String[] columns, String selection, String[] selectionArgs,
                                                     String groupBy, String having, String orderBy) {
        // Forwards the query arguments to RecordStore unchanged; no session id is involved.
        return mRecordStore.queryStatistics(columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public void setSpeedLimit(String sessionId, long limit, boolean apply) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.setSpeedLimit(limit);
        }
    }

    public void releaseTask(String sessionId) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.release();
        }
    }

    public int getCount(String sessionId, String key) {
        // Read from RecordStore, so no registered session is needed.
        return mRecordStore.getCount(sessionId, key);
    }

    @Override
    public long getSizeByState(String sessionId, int state) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Converts the raw int with State.parseFrom before delegating; an unknown session
            // reports 0.
            return session.getSizeByState(State.parseFrom(state));
        }
        return 0;
    }

    @Override
    public long getTotalSize(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.getTotalSize();
        }
        return 0;
    }

    @Override
    public int countRecords(String sessionId, int[] states, long fromTime, long toTime, boolean exclusive)  {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            State[] s = null;
            // A null or empty states array stays null, so the session receives null rather than an
            // empty State array; an array of two ints becomes a two-element State array in the
            // same order.
            if (states != null && states.length > 0) {
                s = new State[states.length];
                for (int i = 0; i < states.length; ++i) {
                    s[i] = State.parseFrom(states[i]);
                }
            }
            // The session's count is narrowed to int by a cast, and the session id is passed again
            // to the session call.
            return (int) session.countRecords(sessionId, s, fromTime, toTime, exclusive);
        }
        return 0;
    }

    @Override
    public List<FileUploadRecord> queryRecords(String sessionId, int[] states, long fromTime, long toTime, boolean exclusive, String cursor, int limit, boolean statsOnly)  {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            State[] s = null;
            // Same int-to-State conversion as countRecords.
            if (states != null && states.length > 0) {
                s = new State[states.length];
                for (int i = 0; i < states.length; ++i) {
                    s[i] = State.parseFrom(states[i]);
                }
            }
            // Cursor, limit and statsOnly are forwarded unchanged.
            return session.queryRecords(sessionId, s, fromTime, toTime, exclusive, cursor, limit, statsOnly);
        }
        return null;
    }

    @Override
    public List<FileUploadRecord> queryFilteredRecords(String sessionId, int kind, String cursor, int limit, boolean order, boolean rev) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // Here kind is parsed into a State, whereas getRecordsByFilter hands the int through
            // unconverted.
            return session.queryFilteredRecords(State.parseFrom(kind), cursor, limit, order, rev);
        }
        return null;
    }

    @Override
    public List<FileUploadRecord> queryRecordsByStateName(String sessionId, String state, int offset, int limit) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        State cached = null;
        if (session != null) {
            // A null or empty state string means no state filter; otherwise it must hold a decimal
            // integer, since Integer.parseInt throws NumberFormatException on anything else.
            if (!TextUtils.isEmpty(state)) {
                cached = State.parseFrom(Integer.parseInt(state));
            }
            return session.queryByStateName(cached, offset, limit);
        }
        return null;
    }

    @Override
    public boolean hasUnfinishedTasks() throws RemoteException {
        FileUploadSession session;
        boolean hasUnfinished = false;
        for (String sid : mSessions.keySet()) {
            // Re-reads through getSession because a key seen by the iteration may already have
            // been removed; such a session is skipped.
            session = getSession(sid);
            if (session == null) {
                continue;
            }
            // Once a session reports unfinished, the || short-circuits, so isUnfinished is not
            // called on later sessions while the loop keeps iterating; with session A unfinished
            // and B finished the result is true and B is never asked.
            if (hasUnfinished || session.isUnfinished()) {
                hasUnfinished = true;
            }
        }
        return hasUnfinished;
    }

    @Override
    public void finishSession(String sessionId) throws RemoteException {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.finish();
        }
    }

    public void restartTask(String sessionId) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            session.restart();
        }
    }

    @Override
    public void setRetryPolicy(String sessionId, int maxRetries, int maxTotalRetries, int baseDelayMs, int maxDelayMs, boolean backgroundRetry) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            // All five retry settings are forwarded unchanged, with no range checks here.
            session.setRetryPolicy(maxRetries, maxTotalRetries, baseDelayMs, maxDelayMs, backgroundRetry);
        }
    }
}
