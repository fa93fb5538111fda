/*
 * Keeps one upload session's records in insertion order, the queue of ids waiting for workers, the
 * set of ids currently running, and a session-wide state that decides the state new records start
 * in. Record state changes and the queue and running-set bookkeeping happen under the session's
 * monitor, while listener callbacks go out after the lock is released and a RemoteException from
 * them is only logged. Records enter through createTasks, addFiles or updateRecord and are queued
 * through offer, which keeps an id from being queued twice or while running and queues nothing
 * after release. Workers take ids from getQueue, claim them with startRecord and end them with
 * onRecordSuccess, onRecordFail (retried under the retry policy) or interruptRecord, while pause,
 * resume and suspend move whole groups of records through moveAll.
 */
package com.uc.framework.fileupdown.upload.session;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord.State;
import com.uc.framework.fileupdown.upload.ISessionCallback;
import com.uc.framework.fileupdown.upload.UploadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One upload session: the records an app handed in under one session id, the queue of those
 * waiting, and the state of the whole session ({@link SessionState}). Every change of a record's
 * state goes through here and is reported to the session's {@link ISessionCallback}. The workers
 * that carry out the uploads take record ids from {@link #getQueue()} and report back through
 * the {@link FileUploadDispatcher} calls.
 */
public class FileUploadSession implements FileUploadDispatcher {

    /** The state of the session as a whole, as reported to onSessionStateChanged. */
    public enum SessionState {
        /**
         * These codes are what onSessionStateChanged carries to the listener.
         */
        KeepOn(0),
        ResumeAll(1),
        PauseAll(2),
        Suspend(3),
        ClearAll(4);

        private final int code;

        SessionState(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        public static SessionState parseFrom(int code) {
            for (SessionState state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            // An unknown code gives KeepOn; for example parseFrom(7) returns KeepOn.
            return KeepOn;
        }
    }

    /** Meta item of a record whose local file is deleted once it is uploaded. */
    public static final String META_DELETE_AFTER_UPLOAD = "delete_after_upload";
    /** Meta item of a record that may only be uploaded over wifi. */
    public static final String META_NEED_WIFI = "need_wifi";

    /**
     * Until setMaxConcurrency is called, at most three records of the session may be uploading at
     * once.
     */
    private static final int DEFAULT_MAX_CONCURRENCY = 3;

    private final Context mContext;
    private final String mAppId;
    private final String mSessionId;
    private final int mErrorAction;
    private final UploadLog.Logger mLogger;
    /**
     * Volatile and copied into a local before each callback, so a concurrent setListener,
     * unregister or close cannot null it between the check and the call.
     */
    private volatile ISessionCallback mListener;

    /**
     * Keyed by record id; being a LinkedHashMap, every unsorted list built from it follows
     * insertion order.
     */
    private final Map<String, FileUploadRecord> mRecords = new LinkedHashMap<>();
    /**
     * Ids claimed by startRecord and not yet ended; its size is held against mMaxConcurrency, and
     * offer checks it so a running record is not queued again.
     */
    private final Set<String> mRunning = new HashSet<>();
    private final LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<>();
    /**
     * Guarded by this. PauseAll and Suspend make new records start paused or suspended; ClearAll
     * and ResumeAll are only held during clear and moveAll before the state returns to KeepOn.
     */
    private SessionState mState = SessionState.KeepOn;
    /**
     * Written by startRecord under the lock and read by workers without it, hence volatile.
     */
    private volatile String mLastRecordId;
    private volatile int mMaxConcurrency = DEFAULT_MAX_CONCURRENCY;
    private volatile long mSpeedLimit;
    private volatile String mCallbackUrl;
    /**
     * Set by release to stop offer and startRecord from handing out records; cleared again by
     * createTasks and startTask.
     */
    private volatile boolean mReleased;

    /**
     * Zero by default, so until setRetryPolicy is called a failed try fails the record at once.
     */
    private int mMaxRetries = 0;
    /**
     * Zero or less means no session-wide cap on retries, as onRecordFail tests it.
     */
    private int mMaxTotalRetries = 0;
    private int mBaseRetryDelayMs;
    private int mMaxRetryDelayMs;
    private boolean mBackgroundRetry;
    /**
     * Retries spent across the whole session, held against mMaxTotalRetries; restart resets it.
     */
    private int mTotalRetries;

    public FileUploadSession(Context context, String appId, String sessionId, int errorAction,
                             ISessionCallback listener) {
        mContext = context;
        mAppId = appId;
        mSessionId = sessionId;
        mErrorAction = errorAction;
        mListener = listener;
        mLogger = UploadLog.getLogger("FileUploadSession");
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getAppId() {
        return mAppId;
    }

    public synchronized SessionState getState() {
        return mState;
    }

    public void setListener(ISessionCallback listener) {
        mListener = listener;
    }

    // ------------------------------------------------------------------ records in

    public void createTasks(List<FileUploadRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        List<FileUploadRecord> added = new ArrayList<>();
        synchronized (this) {
            // Adding records undoes an earlier release, so the new ones can be queued.
            mReleased = false;
            for (FileUploadRecord record : records) {
                if (record == null) {
                    continue;
                }
                if (TextUtils.isEmpty(record.getRecordId())) {
                    // A record without an id gets a random UUID; a record whose id is already
                    // stored replaces the stored one in the map.
                    record.setRecordId(UUID.randomUUID().toString());
                }
                record.setSessionId(mSessionId);
                if (record.getCreateTime() <= 0) {
                    record.setCreateTime(System.currentTimeMillis());
                }
                // The session state decides the start state, overriding whatever state the record
                // came with.
                if (mState == SessionState.PauseAll) {
                    record.setState(State.Pause);
                } else if (mState == SessionState.Suspend) {
                    record.setState(State.Suspend);
                } else {
                    record.setState(State.Queueing);
                }
                mRecords.put(record.getRecordId(), record);
                // Only queueing records are offered; paused or suspended ones wait for resume.
                if (record.getState() == State.Queueing) {
                    offer(record.getRecordId());
                }
                added.add(record);
            }
        }
        // Listeners hear of the records outside the lock, in the order they were given.
        for (FileUploadRecord record : added) {
            notifyRecordState(record);
        }
    }

    /** Makes a record of each file and queues them; deleteFile removes each file once uploaded. */
    public void addFiles(List<String> filePaths, boolean deleteFile) {
        if (filePaths == null) {
            return;
        }
        List<FileUploadRecord> records = new ArrayList<>();
        for (String path : filePaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            FileUploadRecord record = new FileUploadRecord();
            record.setRecordId(UUID.randomUUID().toString());
            record.setFilePath(path);
            record.setLocalFileName(file.getName());
            // Size and modification time are read now; java.io.File gives 0 for both when the file
            // does not exist.
            record.setTotalSize(file.length());
            record.setLocalLastModified(file.lastModified());
            if (deleteFile) {
                record.setMetaInfoItem(META_DELETE_AFTER_UPLOAD, "1");
            }
            records.add(record);
        }
        createTasks(records);
    }

    /** Replaces the stored record of the same id; a record in a new state is queued or taken out. */
    public void updateRecord(FileUploadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        synchronized (this) {
            // Unknown ids are ignored; only records the session already holds are replaced.
            if (!mRecords.containsKey(record.getRecordId())) {
                return;
            }
            record.setSessionId(mSessionId);
            mRecords.put(record.getRecordId(), record);
            // A record neither queueing nor uploading leaves both the queue and the running set;
            // an uploading one keeps its place in the running set.
            if (record.getState() == State.Queueing) {
                offer(record.getRecordId());
            } else if (record.getState() != State.Uploading) {
                mQueue.remove(record.getRecordId());
                mRunning.remove(record.getRecordId());
            }
        }
        notifyRecordState(record);
    }

    /** Sets a per-record flag; "need wifi" is the one the callers set. */
    public void updateTaskFlag(String recordId, boolean needWifi) {
        FileUploadRecord record = getRecord(recordId);
        if (record != null) {
            // Only the meta item changes, so listeners get onRecordChanged without a state change.
            record.setMetaInfoItem(META_NEED_WIFI, needWifi ? "1" : "0");
            notifyRecord(record);
        }
    }

    public void updateTaskFlag(String recordId, String flag, boolean value) {
        // Only the value is used: whatever flag name is passed, the need-wifi item is set.
        updateTaskFlag(recordId, value);
    }

    // ------------------------------------------------------------------ records out

    public void cancelTask(String recordId) {
        deleteRecords(Collections.singletonList(recordId), false);
    }

    /** Takes the records out of the session; deleteFile also deletes their local files. */
    public void deleteRecords(List<String> recordIds, boolean deleteFile) {
        if (recordIds == null) {
            return;
        }
        List<FileUploadRecord> removed = new ArrayList<>();
        synchronized (this) {
            for (String id : recordIds) {
                // Null and unknown ids are skipped. A removed record is gone from the map, so a
                // worker's later report on it finds no record and does nothing.
                FileUploadRecord record = id == null ? null : mRecords.remove(id);
                if (record == null) {
                    continue;
                }
                mQueue.remove(id);
                mRunning.remove(id);
                record.setState(State.Deleted);
                removed.add(record);
            }
        }
        for (FileUploadRecord record : removed) {
            // Local files are deleted after the lock is released, together with the callbacks.
            if (deleteFile && !TextUtils.isEmpty(record.getFilePath())) {
                new File(record.getFilePath()).delete();
            }
            try {
                ISessionCallback listener = mListener;
                if (listener != null) {
                    // A RemoteException from onRecordRemoved skips onRecordChanged for that
                    // record, but the loop goes on with the rest.
                    listener.onRecordRemoved(record);
                    listener.onRecordChanged(record);
                }
            } catch (RemoteException e) {
                mLogger.error("onRecordRemoved", "sessionId", mSessionId, "error", e.toString());
            }
        }
    }

    /** The records whose local file is at the path. */
    public synchronized List<FileUploadRecord> findByPath(String filePath) {
        List<FileUploadRecord> result = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            // A null path matches nothing.
            if (filePath != null && filePath.equals(record.getFilePath())) {
                result.add(record);
            }
        }
        return result;
    }

    /** Takes every record out of the session. */
    public void clear() {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<>(mRecords.keySet());
            // ClearAll is held only while the records are deleted; listeners hear ClearAll
            // afterwards and the session then returns to KeepOn.
            mState = SessionState.ClearAll;
        }
        deleteRecords(ids, false);
        notifySessionState(SessionState.ClearAll);
        synchronized (this) {
            mState = SessionState.KeepOn;
        }
    }

    /** The uploads of this round are done: the uploaded records leave the session. */
    public void finish() {
        List<String> done = new ArrayList<>();
        synchronized (this) {
            for (FileUploadRecord record : mRecords.values()) {
                // Only Uploaded records leave; failed, paused and waiting ones stay.
                if (record.getState() == State.Uploaded) {
                    done.add(record.getRecordId());
                }
            }
        }
        deleteRecords(done, false);
    }

    // ------------------------------------------------------------------ lookups

    @Override
    public synchronized FileUploadRecord getRecord(String recordId) {
        return recordId == null ? null : mRecords.get(recordId);
    }

    public synchronized boolean hasRecord(String recordId) {
        return recordId != null && mRecords.containsKey(recordId);
    }

    /** The records of one task id. */
    public synchronized List<FileUploadRecord> getRecords(String taskId) {
        List<FileUploadRecord> result = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            if (TextUtils.equals(taskId, record.getTaskId())) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized List<FileUploadRecord> getRecordsByState(int stateCode) {
        List<FileUploadRecord> result = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            // Matches on the state's numeric code, so callers pass codes rather than State values;
            // records without a state never match.
            if (record.getState() != null && record.getState().code() == stateCode) {
                result.add(record);
            }
        }
        return result;
    }

    /** kind 0: not finished yet; 1: uploaded; 2: failed; anything else: all. */
    public synchronized List<FileUploadRecord> getRecordsByFilter(int kind) {
        List<FileUploadRecord> result = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            State state = record.getState();
            boolean match;
            if (kind == 0) {
                match = isUnfinished(state);
            } else if (kind == 1) {
                match = state == State.Uploaded;
            } else if (kind == 2) {
                match = state == State.Fail;
            } else {
                match = true;
            }
            if (match) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized long getSizeByState(State state) {
        long size = 0;
        for (FileUploadRecord record : mRecords.values()) {
            if (record.getState() == state) {
                // Negative sizes count as zero, so an unknown size does not lower the sum.
                size += Math.max(0L, record.getTotalSize());
            }
        }
        return size;
    }

    public synchronized long getTotalSize() {
        long size = 0;
        for (FileUploadRecord record : mRecords.values()) {
            size += Math.max(0L, record.getTotalSize());
        }
        return size;
    }

    /** Records in one of the states (all when null), created within [fromTime, toTime] when toTime > 0. */
    public synchronized long countRecords(String sessionId, State[] states, long fromTime, long toTime,
                                          boolean newestFirst) {
        // sessionId and newestFirst do not change the count; only the states and the time range
        // do.
        long count = 0;
        for (FileUploadRecord record : mRecords.values()) {
            if (matches(record, states, fromTime, toTime)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Records in one of the states (all when null), created within [fromTime, toTime] when
     * toTime > 0, newest first when asked, after the record cursor when it is given, at most limit
     * of them when limit > 0.
     */
    public synchronized List<FileUploadRecord> queryRecords(String sessionId, State[] states, long fromTime,
                                                            long toTime, boolean newestFirst, String cursor,
                                                            int limit, boolean unused) {
        // sessionId and the last flag are not read; the records searched are those of this
        // session.
        List<FileUploadRecord> matched = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            if (matches(record, states, fromTime, toTime)) {
                matched.add(record);
            }
        }
        // newestFirst sorts by create time descending, otherwise ascending.
        sortByCreateTime(matched, !newestFirst);
        return page(matched, cursor, limit);
    }

    public synchronized List<FileUploadRecord> queryFilteredRecords(State state, String cursor, int limit,
                                                                    boolean ascending, boolean reverse) {
        List<FileUploadRecord> matched = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            if (state == null || record.getState() == state) {
                matched.add(record);
            }
        }
        sortByCreateTime(matched, ascending);
        // With ascending and reverse both true the result comes newest first, as the sorted list
        // is flipped.
        if (reverse) {
            Collections.reverse(matched);
        }
        return page(matched, cursor, limit);
    }

    public synchronized List<FileUploadRecord> queryByStateName(State state, int offset, int limit) {
        List<FileUploadRecord> matched = new ArrayList<>();
        for (FileUploadRecord record : mRecords.values()) {
            if (state == null || record.getState() == state) {
                matched.add(record);
            }
        }
        // The offset is clamped into [0, size]; for example 5 matches, offset 3 and limit 10 give
        // the matches at index 3 and 4, and an offset past the end gives an empty list.
        int from = Math.max(0, Math.min(offset, matched.size()));
        int to = limit > 0 ? Math.min(matched.size(), from + limit) : matched.size();
        return new ArrayList<>(matched.subList(from, to));
    }

    /** True while a record waits or uploads. */
    public synchronized boolean isActive() {
        for (FileUploadRecord record : mRecords.values()) {
            // Paused, suspended and failed records do not count as active.
            if (record.getState() == State.Queueing || record.getState() == State.Uploading) {
                return true;
            }
        }
        return false;
    }

    /** True while a record is not yet uploaded (waiting, uploading, paused, suspended or failed). */
    public synchronized boolean isUnfinished() {
        for (FileUploadRecord record : mRecords.values()) {
            if (isUnfinished(record.getState())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUnfinished(State state) {
        return state == State.Queueing || state == State.Uploading || state == State.Pause
                || state == State.Suspend || state == State.Fail;
    }

    private static boolean matches(FileUploadRecord record, State[] states, long fromTime, long toTime) {
        if (states != null) {
            boolean inStates = false;
            for (State state : states) {
                if (record.getState() == state) {
                    inStates = true;
                    break;
                }
            }
            if (!inStates) {
                return false;
            }
        }
        // The time range applies only when toTime is positive, and both ends are inclusive.
        if (toTime > 0) {
            long created = record.getCreateTime();
            return created >= fromTime && created <= toTime;
        }
        return true;
    }

    private static void sortByCreateTime(List<FileUploadRecord> records, boolean ascending) {
        Comparator<FileUploadRecord> byTime = (a, b) -> Long.compare(a.getCreateTime(), b.getCreateTime());
        // Collections.sort is stable, so records with equal create times keep their insertion
        // order in either direction.
        Collections.sort(records, ascending ? byTime : Collections.reverseOrder(byTime));
    }

    private static List<FileUploadRecord> page(List<FileUploadRecord> records, String cursor, int limit) {
        int from = 0;
        // The page starts right after the record whose id equals the cursor; a cursor matching no
        // record starts at the beginning.
        if (!TextUtils.isEmpty(cursor)) {
            for (int i = 0; i < records.size(); i++) {
                if (cursor.equals(records.get(i).getRecordId())) {
                    from = i + 1;
                    break;
                }
            }
        }
        // Example: 10 records, cursor at index 3 and limit 4 give indices 4 to 7; a limit of 0 or
        // less takes everything after the cursor.
        int to = limit > 0 ? Math.min(records.size(), from + limit) : records.size();
        return new ArrayList<>(records.subList(Math.min(from, to), to));
    }

    // ------------------------------------------------------------------ session control

    /** Puts every paused or suspended record back in the queue. */
    public void resume() {
        moveAll(new State[]{State.Pause, State.Suspend}, State.Queueing, SessionState.ResumeAll);
    }

    /** Puts every failed record back in the queue, for a new try. */
    public void restart() {
        synchronized (this) {
            // Resetting the session-wide retry count gives the requeued records the full total
            // budget again; each record's own retry count is left as it is.
            mTotalRetries = 0;
        }
        // No session state is set or announced for a restart.
        moveAll(new State[]{State.Fail}, State.Queueing, null);
    }

    public void pause() {
        // Uploading records are marked paused and freed from the running set; the worker's later
        // report then finds the record not uploading and is ignored.
        moveAll(new State[]{State.Queueing, State.Uploading}, State.Pause, SessionState.PauseAll);
    }

    public void pauseAll() {
        pause();
    }

    /** Resumes the paused and suspended records; restartFailed also gives failed ones a new try. */
    public void resumeAll(boolean restartFailed) {
        // resume runs first, so ResumeAll is announced before failed records are requeued.
        resume();
        if (restartFailed) {
            restart();
        }
    }

    /** Holds every waiting or running record until the session is resumed (for example, no network). */
    public void suspendAll() {
        moveAll(new State[]{State.Queueing, State.Uploading}, State.Suspend, SessionState.Suspend);
    }

    /** Offers every waiting record to the workers again. */
    public void startTask() {
        synchronized (this) {
            // Clears a release and requeues every Queueing record; offer skips ids already queued
            // or running.
            mReleased = false;
            for (FileUploadRecord record : mRecords.values()) {
                if (record.getState() == State.Queueing) {
                    offer(record.getRecordId());
                }
            }
        }
    }

    /** The app leaves the session: its uploads are suspended and it hears nothing more. */
    public void unregister() {
        suspendAll();
        // The listener is dropped after suspendAll, so the app still hears the suspension.
        mListener = null;
    }

    /** The session ends: all its records go and it stops. */
    public void close() {
        // clear reports every deletion to the listener before release empties the queue and the
        // listener is dropped.
        clear();
        release();
        mListener = null;
    }

    /** Stops handing records to the workers until startTask or new records. */
    public void release() {
        synchronized (this) {
            mReleased = true;
            // The queue is emptied but the records keep their Queueing state, so startTask can
            // offer them again.
            mQueue.clear();
        }
    }

    public void setCallbackUrl(String url) {
        mCallbackUrl = url;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    public void setMaxConcurrency(int maxConcurrency) {
        // Values below 1 become 1, so at least one record can upload at a time.
        mMaxConcurrency = Math.max(1, maxConcurrency);
    }

    public int getMaxConcurrency() {
        return mMaxConcurrency;
    }

    /** Bytes per second the session's uploads may use together; 0 for no limit. */
    public void setSpeedLimit(long bytesPerSecond) {
        // Negative limits become 0, meaning no limit.
        mSpeedLimit = Math.max(0L, bytesPerSecond);
    }

    public long getSpeedLimit() {
        return mSpeedLimit;
    }

    public synchronized void setRetryPolicy(int maxRetries, int maxTotalRetries, int baseDelayMs, int maxDelayMs,
                                            boolean backgroundRetry) {
        mMaxRetries = Math.max(0, maxRetries);
        mMaxTotalRetries = Math.max(0, maxTotalRetries);
        mBaseRetryDelayMs = Math.max(0, baseDelayMs);
        // The max delay is raised to at least the base delay.
        mMaxRetryDelayMs = Math.max(mBaseRetryDelayMs, maxDelayMs);
        mBackgroundRetry = backgroundRetry;
    }

    /** How long to wait before the given try of a record: doubling from the base, at most the max. */
    public synchronized long getRetryDelay(int attempt) {
        // Example: base 1000 and max 8000 give 1000 for attempt 1 or less, 2000 for attempt 2,
        // 4000 for attempt 3, and 8000 from attempt 4 on, where doubling stops at the cap.
        long delay = mBaseRetryDelayMs;
        for (int i = 1; i < attempt && delay < mMaxRetryDelayMs; i++) {
            delay *= 2;
        }
        return Math.min(delay, mMaxRetryDelayMs);
    }

    public synchronized boolean isBackgroundRetry() {
        return mBackgroundRetry;
    }

    /** What the app asked to happen on an error (as given at registration). */
    public int getErrorAction() {
        return mErrorAction;
    }

    private void moveAll(State[] from, State to, SessionState sessionState) {
        List<FileUploadRecord> changed = new ArrayList<>();
        synchronized (this) {
            if (sessionState != null) {
                // The session state is set first, under the same lock, so records created
                // afterwards start in the new state.
                mState = sessionState;
            }
            for (FileUploadRecord record : mRecords.values()) {
                for (State state : from) {
                    if (record.getState() == state) {
                        if (state == State.Uploading) {
                            // A record stopped while uploading gets its end time stamped.
                            record.setEndUploadTime();
                        }
                        record.setState(to);
                        changed.add(record);
                        // One record can match only one from-state, so each is moved and reported
                        // once.
                        break;
                    }
                }
            }
            for (FileUploadRecord record : changed) {
                // Records moved to Queueing are offered; records moved elsewhere leave both the
                // queue and the running set, freeing their concurrency slot.
                if (to == State.Queueing) {
                    offer(record.getRecordId());
                } else {
                    mQueue.remove(record.getRecordId());
                    mRunning.remove(record.getRecordId());
                }
            }
            // ResumeAll is transient: the session settles at KeepOn, while listeners are still
            // told ResumeAll below.
            if (sessionState == SessionState.ResumeAll) {
                mState = SessionState.KeepOn;
            }
        }
        for (FileUploadRecord record : changed) {
            notifyRecordState(record);
        }
        if (sessionState != null) {
            notifySessionState(sessionState);
        }
    }

    private void offer(String recordId) {
        // Keeps each id at most once across the queue and the running set, and queues nothing
        // after release; both contains checks walk the whole collection.
        if (!mReleased && !mQueue.contains(recordId) && !mRunning.contains(recordId)) {
            mQueue.offer(recordId);
        }
    }

    // ------------------------------------------------------------------ the workers' side

    @Override
    public LinkedBlockingQueue<String> getQueue() {
        return mQueue;
    }

    @Override
    public FileUploadRecord startRecord(String recordId) {
        FileUploadRecord record;
        synchronized (this) {
            record = getRecord(recordId);
            // Only a Queueing record can start, and only while the session is not released and
            // fewer than mMaxConcurrency records run.
            if (record == null || record.getState() != State.Queueing || mReleased
                    || mRunning.size() >= mMaxConcurrency) {
                // A record turned away only for concurrency goes to the end of the queue for a
                // later try, while the worker that polled it gets null.
                if (record != null && record.getState() == State.Queueing && mRunning.size() >= mMaxConcurrency) {
                    offer(recordId);
                }
                return null;
            }
            // The worker has already polled the id; this covers it being offered again between
            // that poll and this call.
            mQueue.remove(recordId);
            mRunning.add(recordId);
            mLastRecordId = recordId;
            record.setState(State.Uploading);
        }
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                listener.onUploadStarted(record);
            }
        } catch (RemoteException e) {
            mLogger.error("onUploadStarted", "sessionId", mSessionId, "error", e.toString());
        }
        notifyRecordState(record);
        return record;
    }

    @Override
    public void onRecordProgress(String recordId, long uploadedSize, long totalSize) {
        FileUploadRecord record = getRecord(recordId);
        // Progress for a record that is no longer uploading (paused, suspended, deleted or
        // interrupted) is dropped.
        if (record == null || record.getState() != State.Uploading) {
            return;
        }
        record.setUploadedSize(uploadedSize);
        // A total of zero or less keeps the stored size.
        if (totalSize > 0) {
            record.setTotalSize(totalSize);
        }
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                listener.onUploadProgress(record, uploadedSize, record.getTotalSize());
            }
        } catch (RemoteException e) {
            mLogger.error("onUploadProgress", "sessionId", mSessionId, "error", e.toString());
        }
    }

    @Override
    public void onRecordSuccess(String recordId) {
        FileUploadRecord record;
        synchronized (this) {
            record = getRecord(recordId);
            // The running slot is freed even when the record is gone or no longer uploading, such
            // as after a pause.
            mRunning.remove(recordId);
            if (record == null || record.getState() != State.Uploading) {
                return;
            }
            record.setUploadedSize(record.getTotalSize());
            record.setEndUploadTime();
            record.setState(State.Uploaded);
        }
        // The local file is deleted only for records whose delete-after-upload meta item is "1",
        // as addFiles sets it.
        if ("1".equals(record.getMetaInfoItem(META_DELETE_AFTER_UPLOAD)) && !TextUtils.isEmpty(record.getFilePath())) {
            new File(record.getFilePath()).delete();
        }
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                listener.onUploadSuccess(record);
            }
        } catch (RemoteException e) {
            mLogger.error("onUploadSuccess", "sessionId", mSessionId, "error", e.toString());
        }
        notifyRecordState(record);
    }

    /** A failed try goes back in the queue while the retry policy allows, else the record fails. */
    @Override
    public void onRecordFail(String recordId, int errorCode, String errorMessage) {
        FileUploadRecord record;
        boolean retry;
        synchronized (this) {
            record = getRecord(recordId);
            mRunning.remove(recordId);
            if (record == null || record.getState() != State.Uploading) {
                return;
            }
            record.setEndUploadTime();
            record.setUploadStateCode(errorCode);
            // A retry needs the record below mMaxRetries and, when a session cap above 0 is set,
            // the session below that cap; for example with mMaxTotalRetries 5 and five retries
            // spent, every further failure fails its record until restart resets the count.
            retry = record.getRetryCount() < mMaxRetries
                    && (mMaxTotalRetries <= 0 || mTotalRetries < mMaxTotalRetries);
            if (retry) {
                record.appendRetryCount();
                mTotalRetries++;
                record.setState(State.Queueing);
                offer(recordId);
            } else {
                record.setState(State.Fail);
            }
        }
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                if (retry) {
                    // A failure that will be retried is reported as aborted, a final one as
                    // failed.
                    listener.onUploadAborted(record, errorCode, errorMessage);
                } else {
                    listener.onUploadFailed(record, errorCode, errorMessage);
                }
            }
        } catch (RemoteException e) {
            mLogger.error("onUploadFailed", "sessionId", mSessionId, "error", e.toString());
        }
        notifyRecordState(record);
    }

    @Override
    public String getLastRecordId() {
        return mLastRecordId;
    }

    @Override
    public void interruptRecord(String recordId) {
        FileUploadRecord record;
        synchronized (this) {
            record = getRecord(recordId);
            // The slot is freed first, so the offer below is not blocked by this record's own
            // running entry.
            mRunning.remove(recordId);
            if (record == null || record.getState() != State.Uploading) {
                return;
            }
            record.setEndUploadTime();
            record.setState(State.Queueing);
            // The record is queued again unless the session was released, in which case it stays
            // Queueing until startTask.
            offer(recordId);
        }
        notifyRecordState(record);
    }

    // ------------------------------------------------------------------ reporting

    private void notifyRecord(FileUploadRecord record) {
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                listener.onRecordChanged(record);
            }
        } catch (RemoteException e) {
            mLogger.error("onRecordChanged", "sessionId", mSessionId, "error", e.toString());
        }
    }

    /**
     * Every state report sends onRecordStateChanged and then onRecordChanged; a RemoteException
     * from the first skips the second.
     */
    private void notifyRecordState(FileUploadRecord record) {
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                listener.onRecordStateChanged(record);
                listener.onRecordChanged(record);
            }
        } catch (RemoteException e) {
            mLogger.error("onRecordStateChanged", "sessionId", mSessionId, "error", e.toString());
        }
    }

    /**
     * The session state goes to the listener as its numeric code, which SessionState.parseFrom
     * maps back.
     */
    private void notifySessionState(SessionState state) {
        try {
            ISessionCallback listener = mListener;
            if (listener != null) {
                listener.onSessionStateChanged(state.code());
            }
        } catch (RemoteException e) {
            mLogger.error("onSessionStateChanged", "sessionId", mSessionId, "error", e.toString());
        }
    }
}
