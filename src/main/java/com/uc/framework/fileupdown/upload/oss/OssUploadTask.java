/*
 * Drives one upload of a FileUploadRecord on top of BaseUploadTask and keeps the record, its
 * stored copy in RecordStore, the optional UploadListener and the reporter in step. prepareUpload
 * copies endpoint, upload id, bucket, key, callback params and part size from the record into the
 * base task and derives a timeout and chunk count. During the run, onStarted, onProgress,
 * onPartsUploaded, onUploadError and onFinished update the record, notify listener and reporter,
 * and some of them save it. Retry state moves in a loop: onUploadError asks the listener for a
 * RetryDecision, canRetry reads the result, and onRetryStart counts the next run and clears it.
 */
package com.uc.framework.fileupdown.upload.oss;

import com.bririlin.sdk.android.oss.ClientException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord.State;
import com.uc.framework.fileupdown.upload.TaskConfig;
import com.uc.framework.fileupdown.upload.model.RetryDecision;
import com.ucweb.common.util.network.NetworkUtil;

import uploadstore.RecordStore;

import ossupload.ThreadPoolOwner;
import uploadcallback.Cancellable;
import uploadcallback.PreUploadChecker;
import uploadcore.UploadListener;
import uploadstats.UploadReporter;
import ossupload.BaseUploadTask;
import model.UploadPart;
import hash.HashCallback;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Upload task bound to a {@link FileUploadRecord}.
 * <p/>
 * Listener registration and cancellation methods are synchronized.
 */
public class OssUploadTask extends BaseUploadTask {

    /**
     * Marker type with no members; setThreadCount(int) casts the owner to ThreadPoolOwner to reach
     * its part thread pool.
     */
    public static interface UploadOwner {

    }

    /**
     * Set by pause and never cleared here; once set, onUploadError returns at once.
     */
    protected volatile boolean mCancelled = false;
    /**
     * Number of runs started, raised by onRetryStart and compared with 10 in canRetry.
     */
    private int mRetryCount = 0;
    /**
     * Set together with mRetryDelay when the listener answers RETRY and cleared by onRetryStart;
     * volatile so canRetry and getRetryDelay read the latest value.
     */
    private volatile boolean mRetrying = false;
    private volatile long mRetryDelay = 0;
    /**
     * Separate counter raised only by incrementAttempts; it plays no part in canRetry.
     */
    private int mAttempts = 0;
    /**
     * 0 means not set yet, which lets prepareUpload derive one.
     */
    private int mTimeoutMs = 0;

    /**
     * Guarded by this task's monitor through the synchronized add, remove and cancel methods.
     */
    private final List<Cancellable> mPendingListeners = new ArrayList<>();
    private UploadOwner mOwner;
    private int mThreadCount;
    /**
     * Set by setQueued or a REQUEUE decision; makes pause store Queueing instead of Pause.
     */
    private boolean mQueued = false;
    /**
     * At least 1; computeChunkCount caps it at mMaxPartThreads, which stays 3 until
     * setThreadCount(n, max) changes it.
     */
    private int mChunkCount = 1;
    private int mMaxPartThreads = 3;
    /**
     * -1 means unknown, so getTotalSize falls back to the config file size.
     */
    private long mKnownTotalSize = -1;
    protected final RecordStore mRecordStore;
    protected final FileUploadRecord mRecord;
    protected final UploadListener mListener;
    protected final PreUploadChecker mPreChecker;
    protected final UploadListener mReporter;
    protected HashCallback mClient;

    public OssUploadTask(RecordStore recordStore, FileUploadRecord record, TaskConfig config,
                         PreUploadChecker preChecker, UploadListener listener,
                         UploadListener reporter) {
        // Bucket and object key come from the record here, and prepareUpload sets them again from
        // the record.
        super(record.getBucketName(), record.getObjectKey(), config);
        mRecordStore = recordStore;
        mRecord = record;
        mPreChecker = preChecker;
        mListener = listener;
        mReporter = reporter;
    }

    private void computeChunkCount() {
        FileUploadRecord record = mRecord;
        // Single-part uploads use one chunk regardless of size or thread limits.
        if (record.isUploadBySinglePart()) {
            mChunkCount = 1;
            return;
        }
        if (config.getFileSize() > 0) {
            long ps = record.getPartSize();
            // A missing part size falls back to 2097152 bytes, the same default prepareUpload
            // uses.
            if (ps <= 0) {
                ps = 2097152L;
            }
            // A 5242880-byte file with default parts gives ceil(2.5) = 3, which fits the default
            // limit of 3; a 10485760-byte file gives 5 and is capped to 3.
            long n = (long) Math.ceil((double) config.getFileSize() / ps);
            if (n > mMaxPartThreads) {
                mChunkCount = mMaxPartThreads;
            } else {
                mChunkCount = (int) Math.max(1, n);
            }
        } else { // file size not determined, use all available threads
            mChunkCount = mMaxPartThreads;
        }
    }

    public long getKnownSize() {
        return mKnownTotalSize;
    }

    /**
     * Return current task's {@link FileUploadRecord} model.
     */
    public FileUploadRecord getRecord() {
        return mRecord;
    }

    public int getChunkCount() {
        return mChunkCount;
    }

    public long getRetryDelay() {
        return mRetryDelay;
    }

    /**
     * The number of threads used to upload parts.
     */
    public int getPartThreads() {
        return mThreadCount;
    }

    /**
     * Represents the absolute total size of this upload.
     * By preference order, {@link #mKnownTotalSize}, {@link TaskConfig#getFileSize()}, then <code>0</code>.
     */
    public long getTotalSize() {
        return mKnownTotalSize > 0 ? mKnownTotalSize :
                (config != null ? config.getFileSize() : 0);
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    /** How many runs of this task have started. */
    public int getRetryCount() {
        return mRetryCount;
    }

    public int incrementAttempts() {
        // Pre-increment, so the first call returns 1.
        return ++mAttempts;
    }

    public boolean isQueued() {
        return mQueued;
    }

    /**
     * Pause upload routine.
     */
    public void pause() {
        // Set first, so any error reported while stopping is ignored by onUploadError.
        mCancelled = true;
        // Reads the stored copy from RecordStore; if that copy is already Suspend, the in-memory
        // record follows it and nothing is saved, keeping the stored Suspend state.
        FileUploadRecord cached = mRecordStore.findRecord(mRecord.getRecordId());
        if (cached != null && cached.getState() == State.Suspend) {
            mRecord.setState(State.Suspend);
            if (mListener != null) {
                mListener.onRecordUpdated(mRecord, 0);
            }
            mReporter.onStateChanged(mRecord, null);
            clearContentData();
            return;
        }
        // A queued task goes back to Queueing, otherwise it becomes Pause; both are saved and
        // reported, and content data is cleared in every branch.
        if (mQueued) {
            mRecord.setState(State.Queueing);
            if (mListener != null) {
                mListener.onRecordUpdated(mRecord, 0);
            }
            mRecordStore.save(mRecord);
        } else {
            mRecord.setState(State.Pause);
            if (mListener != null) {
                mListener.onRecordUpdated(mRecord, 0);
            }
            mRecordStore.save(mRecord);
        }
        mReporter.onStateChanged(mRecord, null);
        clearContentData();
    }

    public void onPartsUploaded(List<UploadPart> parts)throws Exception {
        if (mListener != null) {
            // Only the listener finishes the multipart upload; without a listener the parts are
            // not acted on and nothing is saved.
            mListener.finishMultipartUpload(this, parts);
            if (!mRecord.isUploadBySinglePart()) {
                mRecordStore.save(mRecord);
            }
        }
    }

    public void onUploadError(int code, String message) {
        // Errors after pause are dropped without touching the record.
        if (mCancelled) {
            return;
        }
        // When NetworkUtil.m() is false the record becomes Suspend and is reported but not saved,
        // and no decision is asked for, so mRetryCount is unaffected.
        if (!NetworkUtil.m()) {
            mRecord.setState(State.Suspend);
            if (mListener != null) {
                mListener.onRecordUpdated(mRecord, 0);
            }
            mReporter.onStateChanged(mRecord, null);
            return;
        }
        if (mListener != null) {
            // The listener receives the number of runs started so far; a null decision or NO_RETRY
            // falls through to the failure path.
            RetryDecision decision = mListener.decideRetry(this, code, message, mRetryCount);
            if (decision != null && decision.shouldRetry) {
                // RETRY leaves the record state untouched and only arms mRetrying and the delay
                // for canRetry and getRetryDelay.
                mRetrying = true;
                mRetryDelay = decision.delayMillis;
                return;
            } else if (decision != null && decision.action == RetryDecision.Action.REQUEUE) {
                // REQUEUE marks the task queued, so a later pause keeps Queueing, and saves the
                // record without calling the listener.
                mQueued = true;
                mRecord.setState(State.Queueing);
                mRecordStore.save(mRecord);
                mReporter.onStateChanged(mRecord, null);
                return;
            }
        }
        // State, code and end time are all set before the listener is told and before the save, so
        // both see the complete failed record.
        mRecord.setState(State.Fail);
        mRecord.setUploadStateCode(code);
        mRecord.setEndUploadTime();
        if (mListener != null) {
            mListener.onUploadFailed(mRecord, code, message);
        }
        mRecordStore.save(mRecord);
        int statusCode = mRecord.getUploadStateCode();
        mReporter.onFailure2(mRecord, statusCode, message);
        // Content data is cleared only on final failure, not on retry, requeue or suspend.
        clearContentData();
    }

    void onProgress(long uploaded, long total) {
        FileUploadRecord record = mRecord;
        record.setUploadedSize(uploaded);
        record.setTotalSize(total);
        if (mListener != null) {
            mListener.onProgress(mRecord, uploaded, total);
        }
        // Each progress call also saves the record, so the stored size tracks the latest callback.
        mRecordStore.save(record);
        mReporter.onTransferStat(mRecord, uploaded, 0, null);
    }

    /**
     * Counts a new attempt and resets the retry state;
     * the record's retry count grows from the second attempt on.
     */
    public void onRetryStart() {
        // First run moves the count from 0 to 1 with no append; the second moves it from 1 to 2
        // and appends once.
        ++mRetryCount;
        // Clearing mRetrying makes canRetry false again, once a run has started, until the next
        // RETRY decision.
        mRetrying = false;
        mRetryDelay = 0;
        if (mRetryCount > 1) {
            mRecord.appendRetryCount();
        }
    }

    void onStarted() {
        FileUploadRecord record = mRecord;
        if (mListener != null) {
            mListener.onTaskStart(record);
        }
        mReporter.markRunStart(record);
    }

    void onFinished() {
        FileUploadRecord record = mRecord;
        if (mListener != null) {
            mListener.onRecordUpdated(record, 0);
        }
        mReporter.onStateChanged(record, null);
    }

    /**
     * Also sets the part-thread cap and recomputes chunks at once; setThreadCount(int) does
     * neither.
     */
    public void setThreadCount(int n, int max) {
        mThreadCount = n;
        mMaxPartThreads = max;
        computeChunkCount();
    }

    public synchronized void removeListener(Cancellable listener) {
        mPendingListeners.remove(listener);
    }

    public void setKnownTotalSize(long total) {
        mKnownTotalSize = total;
    }

    public void setThreadCount(int n) {
        mThreadCount = n;
        if (mOwner != null) {
            // Requires the owner to be a ThreadPoolOwner, since any other owner type throws
            // ClassCastException; the count reaches the pool only when one exists.
            BigFileUploadTask.CloudDriveBigFileUploadThreadPool pool =
                    ((ThreadPoolOwner) mOwner).task.uploadPool;
            if (pool != null) {
                pool.setPartConsumerCount(n);
            }
        }
    }

    public void setOwner(OssUploadTask.UploadOwner owner) {
        mOwner = owner;
    }

    public void setTimeoutMs(int timeoutMs) {
        // Caps at 300000 ms; values of 0 or below pass through, and prepareUpload then derives its
        // own.
        mTimeoutMs = Math.min(timeoutMs, 300 * 1000);
    }

    boolean prepareUpload() throws Exception {
        // Throws ClientException before touching the record when the base task has no file.
        if (getFile() == null) {
            throw new ClientException("upload file is null");
        }
        FileUploadRecord record = mRecord;
        PreUploadChecker checker = mPreChecker;
        // After a passing check the record is saved only for multipart uploads; a null checker
        // skips both the check and the save.
        if (checker != null && checker.check(this, record, mClient)
                && !record.isUploadBySinglePart()) {
            mRecordStore.save(record);
        }
        // An already uploaded record returns true right away and skips all endpoint, part and
        // timeout setup.
        if (record.getState() == State.Uploaded) {
            return true;
        }
        try {
            // A malformed endpoint is ignored and leaves whatever endpoint the base task already
            // had.
            setEndpoint(new URI(record.getEndpoint()));
        } catch (URISyntaxException ignore) {}
        setUploadId(record.getUploadId());
        setBucketName(record.getBucketName());
        setObjectKey(record.getObjectKey());
        JSONObject json = record.getCallback();
        // Each callback JSON key is copied with optString, so nested values arrive in their string
        // form.
        if (null != json) {
            HashMap<String, String> extra = new HashMap<>();
            String k;
            for (Iterator<String> itr = json.keys(); itr.hasNext(); ) {
                k = itr.next();
                extra.put(k, json.optString(k));
            }
            setCallbackParams(extra);
        }
        long ps = record.getPartSize();
        if (ps <= 0) {
            ps = 2097152L;
        }
        setPartSize(ps);
        if (mTimeoutMs <= 0) {
            // Single-part sizes the timeout from the whole file, multipart from one part: a
            // 2097152-byte part gives 60000 ms, a 12582912-byte single-part file gives 60 + 50 =
            // 110 s, so 110000 ms, and a size of 0 or less leaves the timeout at 0.
            long size = record.isUploadBySinglePart() ? record.getTotalSize() : ps;
            // 60 s base plus 5 s per MB above 2 MB, capped at 300 s
            mTimeoutMs = size <= 0 ? 0 : Math.min(60 + (size > 2097152L ?
                    (int) ((size - 2097152L) * 5 / 1024 / 1024) : 0),
                    300) * 1000;
        }
        int pt = record.getPartThread();
        // A positive record part-thread count fills mThreadCount only if none was set, then chunks
        // are recomputed; 0 or less keeps the current chunk count.
        if (pt > 0) {
            if (mThreadCount <= 0) {
                mThreadCount = pt;
            }
            computeChunkCount();
        }
        return false;
    }

    public synchronized void setQueued() {
        mQueued = true;
    }

    public synchronized void addListener(Cancellable listener) {
        mPendingListeners.add(listener);
    }

    public boolean canRetry() {
        // && binds tighter than ||: true before the first run, otherwise only when the last error
        // got RETRY and fewer than 10 runs started; mRetryCount 10 with mRetrying true gives
        // false.
        return mRetryCount == 0 || mRetryCount < 10 && mRetrying;
    }

    public synchronized void cancelListeners() {
        // Calls cancel on each listener but keeps them all in the list; only removeListener takes
        // one out.
        for (Iterator<Cancellable> listenerIterator = mPendingListeners.iterator();
             listenerIterator.hasNext(); ) {
            listenerIterator.next().cancel();
        }
    }

    public void clearContentData() {
        FileUploadRecord record = mRecord;
        // Deletes only when content data exists.
        if (record.getContentData() != null) {
            record.deleteContentData();
        }
    }
}
