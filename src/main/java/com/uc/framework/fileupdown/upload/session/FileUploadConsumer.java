/*
 * Runs one upload worker thread for an upload session: while turned on it polls the session's
 * queue for record ids, has the session mark each one uploading through startRecord, and sends the
 * record's file to object storage through the upload service, blocking on the returned handle. The
 * outcome goes back to the session as a success, a failure with a status code, or an interruption
 * that requeues the record when the worker was turned off or shut down meanwhile. turnOff and
 * shutdown stop an upload in flight by cancelling the handle held in mHandle. start must be called
 * for the thread to exist, turnOn then releases it from its wait, and after each record the pool's
 * retireConsumer answer decides whether the loop goes on.
 */
package com.uc.framework.fileupdown.upload.session;

import android.text.TextUtils;

import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadLog;
import com.uc.framework.fileupdown.upload.oss.UploadHandle;
import com.uc.framework.fileupdown.upload.oss.UploadRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.upload2.RemoteUploadCaller;
import app.upload2.UploadConsumerPool;
import app.upload2.UploadModuleLoader;
import app.upload3.OssUploadService;
import upload.compare.CompareRepository;

/**
 * One worker of an upload session: a thread that takes record ids from the session's queue
 * while it is turned on, uploads each record through the object storage service and reports how
 * it went to the session, which decides the record's next state. After each record it asks its
 * pool whether it is still wanted.
 */
public class FileUploadConsumer implements Runnable {
    /**
     * Bounds each wait on the queue, so an idle worker rechecks its on and shutdown flags at least
     * every half second.
     */
    private static final long POLL_MS = 500L;
    private static final int UPLOAD_FAILED = -1;

    private final String mName;
    private final FileUploadDispatcher mSession;
    private final LinkedBlockingQueue<String> mQueue;
    private final CompareRepository mRepository;
    private final OssUploadService mScheduler;
    private final RemoteUploadCaller mRemoteCaller;
    private final UploadModuleLoader mConfig;
    private final UploadConsumerPool mPool;
    private final UploadLog.Logger mLogger;

    private final Object mLock = new Object();
    private Thread mThread;
    private volatile boolean mOn;
    private volatile boolean mShutdown;
    private volatile String mRecordId;
    /**
     * Set only while getResult blocks on an upload, so stopCurrent on another thread can cancel
     * it; volatile for that cross-thread read.
     */
    private volatile UploadHandle<?> mHandle;

    public FileUploadConsumer(String name, FileUploadDispatcher session, LinkedBlockingQueue<String> queue,
                              CompareRepository repository, OssUploadService scheduler, RemoteUploadCaller remoteCaller,
                              UploadModuleLoader config, UploadConsumerPool pool) {
        mName = name;
        mSession = session;
        mQueue = queue;
        mRepository = repository;
        mScheduler = scheduler;
        mRemoteCaller = remoteCaller;
        mConfig = config;
        mPool = pool;
        mLogger = UploadLog.create("Consumer", name);
    }

    /** Starts the worker's thread; it takes work once turned on. */
    public void start() {
        synchronized (mLock) {
            // A second start, or a start after shutdown, does nothing, so at most one thread runs
            // this worker.
            if (mThread != null || mShutdown) {
                return;
            }
            mThread = new Thread(this, "FileUploadConsumer-" + mName);
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    public void turnOn() {
        synchronized (mLock) {
            mOn = true;
            mLock.notifyAll();
        }
    }

    /** Stops taking work; a record being uploaded goes back to the session's queue. */
    public void turnOff() {
        synchronized (mLock) {
            mOn = false;
        }
        // The flag is cleared before the cancel, so the exception from getResult lands in the
        // interrupt branch of upload and the record is requeued rather than failed.
        stopCurrent();
    }

    /** Ends the worker; a record being uploaded goes back to the session's queue. */
    public void shutdown() {
        synchronized (mLock) {
            mShutdown = true;
            mOn = false;
            mLock.notifyAll();
        }
        stopCurrent();
    }

    /** The id of the record being uploaded, or null. */
    public String getRecordId() {
        return mRecordId;
    }

    private void stopCurrent() {
        UploadHandle<?> handle = mHandle;
        if (handle != null) {
            handle.cancel();
        }
    }

    @Override
    public void run() {
        while (!mShutdown) {
            synchronized (mLock) {
                // Sleeps while off; turnOn and shutdown notify mLock to end the wait, and an
                // interrupt ends the thread.
                while (!mOn && !mShutdown) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (mShutdown) {
                return;
            }
            String recordId;
            try {
                recordId = mQueue.poll(POLL_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            // A timed-out poll gives null, and the loop goes round to recheck the flags.
            if (TextUtils.isEmpty(recordId)) {
                continue;
            }
            FileUploadRecord record = mSession.startRecord(recordId);
            // Null means the session refuses the record now: not queueing, released, or at its
            // maximum concurrency, in which case startRecord has already put the id back.
            if (record == null) {
                continue;
            }
            upload(recordId, record);
            // With a pool, false from retireConsumer ends this thread; without one the worker runs
            // until shutdown.
            if (mPool != null && !mPool.retireConsumer(this)) {
                return;
            }
        }
    }

    private void upload(String recordId, FileUploadRecord record) {
        mRecordId = recordId;
        mRemoteCaller.notifyRecord(record);
        try {
            UploadRequest request = new UploadRequest(record.getBucketName(), record.getObjectKey(), record.getFilePath());
            request.setPartSize(record.getPartSize());
            request.setUploadId(record.getUploadId());
            // Fills in a part-thread count from the module config when the record has none; zero
            // or a negative count is treated as none.
            if (record.getPartThread() <= 0 && mConfig != null) {
                record.setPartThread(mConfig.getMaxThreads());
            }
            UploadHandle<?> handle = mScheduler.uploadFile(request, null);
            mHandle = handle;
            // Covers a turnOff or shutdown that ran before mHandle was set and so found nothing to
            // cancel.
            if (!mOn || mShutdown) {
                handle.cancel();
            }
            // Blocks until the upload ends; a cancellation or an upload error surfaces here as an
            // exception.
            handle.getResult();
            // Full progress is reported before success because onRecordProgress ignores records
            // that are no longer uploading, and onRecordSuccess moves the state on.
            mSession.onRecordProgress(recordId, record.getTotalSize(), record.getTotalSize());
            mSession.onRecordSuccess(recordId);
            mLogger.info("uploaded", "recordId", recordId);
        } catch (Exception e) {
            // Any exception while the worker is off or shut down counts as an interruption,
            // whatever its cause, and the record goes back to the queue.
            if (!mOn || mShutdown) {
                mSession.interruptRecord(recordId);
                mLogger.info("interrupted", "recordId", recordId);
            } else {
                // An ErrorCodeException carries its own status code; any other error is reported
                // with -1.
                int code = e instanceof ErrorCodeException ? ((ErrorCodeException) e).getStatusCode() : UPLOAD_FAILED;
                mSession.onRecordFail(recordId, code, String.valueOf(e.getMessage()));
                mRemoteCaller.notifyRecordFailure(record, code, String.valueOf(e.getMessage()));
                mLogger.warn("failed", "recordId", recordId, "code", code, "error", e.toString());
            }
        } finally {
            mHandle = null;
            mRecordId = null;
            // Rereads the record, since the handlers above changed its state, and it may have been
            // deleted by now.
            FileUploadRecord now = mSession.getRecord(recordId);
            if (now != null) {
                mRemoteCaller.notifyRecord(now);
            }
        }
    }
}
