/*
 * Takes record ids from the blocking queue shared with the producer on its own thread, loads each
 * record from the repository, and turns records still in Queueing state into download tasks held
 * in the running task list. Each task is then started, moved to Transforming, or sent down the
 * transcoded path, depending on the record's resolution and transcoding flags, and state changes
 * are written back to the repository. The running and stopped flags are set from other threads by
 * startConsume, pauseConsume and quit, and the loop rechecks running between steps. While paused
 * or while the task list is full, the thread waits on its own monitor until wakeUp or startConsume
 * notifies it. Because running starts false, nothing is taken until startConsume has been called.
 */
package com.uc.framework.fileupdown.download.session;

import android.text.TextUtils;

import listener.DownloadConfig;
import downloadcore.DownloadEngine;
import downloadcore.ServiceLocator;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger;
import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.DownloadAdapterRegistry;

import file.download.repository.FileDownloadRepository;

import java.util.concurrent.LinkedBlockingQueue;

public class FileDownloadConsumer extends Thread {
    /**
     * Volatile and read without the lock, so a pause that lands in the middle of one item is seen
     * at the next running check in that item.
     */
    private volatile boolean running = false;
    /**
     * Only quit sets this; the loop ends at its next top-of-loop check.
     */
    private volatile boolean stopped = false;
    /** Set by wakeUp and startConsume under the lock, so a wake sent before wait is kept. */
    private boolean wakePending = false;

    private final String sessionKey;
    private final String sessionId;
    private final LinkedBlockingQueue<String> queue;
    private final RunningTaskList session;
    private final FileDownloadRepository recordStore;
    /**
     * Not final and package-visible; only newly created tasks receive it, and reused retry tasks
     * keep whatever they were given before.
     */
    DownloadConfig config;
    private final DownloadAdapterRegistry adapter;
    private final SessionCallbackWrapper callback;
    private final DownloadEngine engine;
    private final DownloadLogger logger;

    public FileDownloadConsumer(
            final String sessionKey,
            final String sessionId,
            final LinkedBlockingQueue<String> queue,
            final RunningTaskList session,
            final FileDownloadRepository recordStore,
            final DownloadAdapterRegistry adapter,
            final DownloadConfig config,
            final SessionCallbackWrapper callback
    ) {
        this.sessionKey = sessionKey;
        this.sessionId = sessionId;
        this.queue = queue;
        this.session = session;
        this.recordStore = recordStore;
        this.config = config;
        this.adapter = adapter;
        this.callback = callback;
        this.logger = DownloadLog.createTaggedLogger("Consumer", sessionId);
        // Looked up once per consumer with the session key and "initialize", then shared by every
        // task this consumer creates.
        this.engine = (DownloadEngine) ServiceLocator.obtain(sessionKey, "initialize");
    }

    /**
     * Does nothing while paused, so only startConsume can bring a paused loop out of its wait.
     */
    public void wakeUp() {
        if (this.running) {
            synchronized (this) {
                this.wakePending = true;
                this.notifyAll();
            }
        }
    }

    /**
     * Passes the new running value, false, to setAllSuspended. The interrupt breaks the thread out
     * of queue.take or wait so that it rereads running.
     */
    public void pauseConsume() {
        this.running = false;
        this.session.setAllSuspended(this.running);
        this.interrupt();
    }

    /**
     * running is set before the lock is taken, and wakePending is set under it. If the thread has
     * already passed the running check but not yet reached wait, it finds the flag and loops back
     * instead of sleeping.
     */
    public void startConsume() {
        this.running = true;
        synchronized (this) {
            this.session.setAllSuspended(this.running);
            this.wakePending = true;
            this.notifyAll();
        }
    }

    /**
     * Sets stopped before interrupting, so the interrupted take or wait returns into a loop that
     * then exits.
     */
    public void quit() {
        this.running = false;
        this.stopped = true;
        this.session.setAllSuspended(this.running);
        this.interrupt();
    }

    @Override
    public void run() {
        while (!this.stopped) {
            // Ids are taken only while running and while the task list has room; otherwise control
            // drops to the wait block below.
            if (this.running && !this.session.isFull()) {
                try {
                    // Blocks until the producer puts an id. An interrupt from pauseConsume or quit
                    // surfaces here as InterruptedException, which the catch at the end of this
                    // block logs.
                    String taskId = this.queue.take();
                    final FileDownloadRecord record = this.recordStore.queryRecordById(taskId);

                    // An id whose record no longer exists is logged and dropped, and the session
                    // is refreshed.
                    if (record == null) {
                        this.logger.logErrorIds(taskId, "take_ignore", "record_is_null");
                        FileDownloadManager.getInstance().refreshSession(this.sessionId);
                        continue;
                    }

                    this.logger.logEventRecord(record, "take", "state", record.getState().name(), "fileName", record.getFileName());

                    // Records in any state other than Queueing are skipped after a session
                    // refresh.
                    if (record.getState() != FileDownloadRecord.State.Queueing) {
                        this.logger.logErrorRecordMsg(record, "take_ignore", "not_queueing", "state", record.getState().name());
                        FileDownloadManager.getInstance().refreshSession(this.sessionId);
                        continue;
                    }

                    // A pause after take drops this id; it is not put back into the queue.
                    if (!this.running) {
                        continue;
                    }

                    // A task waiting in the retry list is reused and reset with the freshly loaded
                    // record; otherwise a new task is built with the current running value.
                    FileDownloadTask task = this.session.removeRetryTask(taskId);
                    if (task == null) {
                        task = new FileDownloadTask(
                            this.sessionKey, record, this.config, this.engine,
                            this.callback, this.recordStore, this.adapter, this.running
                        );
                    } else {
                        task.resetWithRecord(record);
                    }

                    // Group records may use as many sessions as the list reports free, so 3 free
                    // slots give a limit of 3; a single file always gets 1.
                    int maxSessions = record.isGroup() ? this.session.getAvailableSlots() : 1;
                    task.initMaxSessions(maxSessions);
                    task.configureParts(this.session.isPaused(), this.session.getMaxRetries());

                    // The task joins the running list only if no pause arrived during setup, but
                    // the steps below still run on it.
                    if (this.running) {
                        this.session.addTask(task);
                        this.logger.logEventRecord(record, "addRunningList", "runningMaxSize", maxSessions);
                    }

                    // A record flagged as transcoding with a non-empty resolution is not
                    // downloaded. It is set to Transforming, reported, renamed and persisted, then
                    // the loop moves on.
                    if (!TextUtils.isEmpty(record.getResolution()) && record.isVideoTransCoding()) {
                        record.setState(FileDownloadRecord.State.Transforming);
                        this.callback.notifyVideoTransCoding(record);
                        FileDownloadManager.getInstance().renameTaskFile(this.sessionId, taskId);
                        this.recordStore.updateRecord(record);
                        this.logger.logEventRecord(record, "skipVideoTransCoding", "fileName", record.getFileName());
                        continue;
                    }

                    // A record whose transcoding already succeeded goes to transToFakeTranscoding
                    // instead of a download, but only while running.
                    if (!TextUtils.isEmpty(record.getResolution()) && record.isVideoTransSuccess()) {
                        if (!this.running) {
                            this.logger.logEventRecord(record, "skipVideoTransSuccess", "reason", "not_running");
                            continue;
                        }
                        task.transToFakeTranscoding();
                        continue;
                    }

                    // Downloading is persisted before the running check, so a pause here leaves
                    // the record marked Downloading without a start call.
                    record.setState(FileDownloadRecord.State.Downloading);
                    this.recordStore.updateRecord(record);

                    if (!this.running) {
                        this.logger.logEventRecord(record, "skipStart", "reason", "not_running");
                        continue;
                    }

                    boolean started;
                    if (record.isGroup()) {
                        // Folder tasks are given the session id. Their result goes straight to the
                        // failure check below, with no transcoding recheck and no restart.
                        started = task.startFolderDownloadTask(this.sessionId);
                    } else {
                        started = task.startDownloadTask();

                        // The same transcoding test as before the start is repeated on the record
                        // after startDownloadTask returns; if it matches, the record is moved to
                        // Transforming and the failure check is skipped.
                        if (!TextUtils.isEmpty(record.getResolution()) && record.isVideoTransCoding()) {
                            record.setState(FileDownloadRecord.State.Transforming);
                            this.callback.notifyVideoTransCoding(record);
                            FileDownloadManager.getInstance().renameTaskFile(this.sessionId, taskId);
                            this.recordStore.updateRecord(record);
                            this.logger.logEventRecord(record, "skipVideoTransCodingAfterStart", "fileName", record.getFileName());
                            continue;
                        }

                        // restart follows a successful start only if the consumer is still
                        // running.
                        if (started && this.running) {
                            task.restart();
                        }
                    }

                    // A failed start is logged with the record's state and the running flag, and
                    // renameTaskFile is called for the id.
                    if (!started) {
                        this.logger.logErrorRecordMsg(record, "startTask", "start_fail", "state", record.getState().name(), "running", this.running);
                        FileDownloadManager.getInstance().renameTaskFile(this.sessionId, taskId);
                    }
                } catch (Exception e) {
                    this.logger.logErrorMsg("run", e.toString());
                }
                continue;
            }
            // Wait until the consumer is running and the session has room
            synchronized (this) {
                try {
                    // A wake that arrived after the top-of-loop check is used here: the loop
                    // returns to that check without waiting.
                    if (this.wakePending) {
                        this.wakePending = false;
                        continue;
                    }
                    this.logger.logEvent("wait", "reason", "full_or_not_running");
                    // wait releases the monitor until notifyAll from wakeUp or startConsume, or an
                    // interrupt from pauseConsume or quit.
                    this.wait();
                    // Cleared after a normal wake so that a stale flag cannot skip the next wait.
                    this.wakePending = false;
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
