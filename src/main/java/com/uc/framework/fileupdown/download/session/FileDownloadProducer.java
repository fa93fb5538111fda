/*
 * Fills the queue shared with the consumer with record ids on its own thread, keeping queued ids
 * plus running tasks below the session's maximum size. When the thread starts, it loads the
 * session's downloading or converting records once, marks each Queueing, and hands them out first.
 * After that it pages Queueing records out of the repository to fill the remaining room. When
 * nothing is left it marks itself inactive, tells the listener, and waits until wakeUp or
 * startProduce notifies it. pauseProduce and quit interrupt the thread and clear the queue.
 */
package com.uc.framework.fileupdown.download.session;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger;
import com.uc.framework.fileupdown.download.FileDownloadRecord;

import file.download.repository.FileDownloadRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class FileDownloadProducer extends Thread {
    private volatile boolean running = false;
    private volatile boolean stopped = false;
    /**
     * Starts true. The listener is told only when this changes, from the run loop or from
     * markActive.
     */
    private volatile boolean active = true;
    /** Set by wakeUp and startProduce under the lock, so a wake sent before wait is kept. */
    private boolean wakePending = false;

    private final String sessionKey;
    private final LinkedBlockingQueue<String> queue;
    private final RunningTaskList session;
    private final FileDownloadRepository recordStore;
    /**
     * May be null; every call site checks before calling it.
     */
    private ProducerListener listener;
    private final DownloadLogger logger;

    /** Hears whether the producer still has queued records to hand out. */
    public interface ProducerListener {
        void onProducerStateChanged(boolean hasPendingTask);
    }

    public FileDownloadProducer(
            final String sessionKey,
            final LinkedBlockingQueue<String> queue,
            final RunningTaskList session,
            final FileDownloadRepository recordStore
    ) {
        this.sessionKey = sessionKey;
        this.queue = queue;
        this.session = session;
        this.recordStore = recordStore;
        this.logger = DownloadLog.createTaggedLogger("Producer", sessionKey);
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Does nothing while paused, so only startProduce can bring a paused loop out of its wait.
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
     * Has no effect while paused.
     */
    public void markActive() {
        // Otherwise it reports true to the listener ahead of the run loop, but only on a change
        // from inactive to active.
        if (!this.running) {
            return;
        }
        if (!this.active) {
            this.active = true;
            if (this.listener != null) {
                this.listener.onProducerStateChanged(this.active);
            }
        }
    }

    /**
     * Clearing the queue drops ids the consumer has not yet taken. Their records stay Queueing in
     * the repository, so paging can find them again after startProduce.
     */
    public void pauseProduce() {
        this.running = false;
        this.interrupt();
        this.queue.clear();
    }

    public void startProduce() {
        // wakePending is set under the lock so a notify sent before the thread reaches wait is not
        // lost.
        this.running = true;
        synchronized (this) {
            this.wakePending = true;
            this.notifyAll();
        }
    }

    public void setListener(ProducerListener listener) {
        this.listener = listener;
    }

    public void quit() {
        this.running = false;
        this.stopped = true;
        this.interrupt();
        this.queue.clear();
    }

    @Override
    public void run() {
        // Runs once, before the loop; records that reach these states later are not picked up by
        // this query.
        List<FileDownloadRecord> records = this.recordStore.queryDownloadingOrConverting(this.sessionKey);

        while (!this.stopped) {
            // Room means queued plus running is below the maximum; with a maximum of 5, 1 queued
            // and 3 running, 4 < 5 leaves room.
            if (this.running && this.queue.size() + this.session.getTotalSize() < this.session.getMaxSize()) {
                // There is work if initial records remain or the repository still counts Queueing
                // records for this session.
                if (records != null && !records.isEmpty() || this.recordStore.countQueueing(this.sessionKey) != 0L) {
                    if (!this.active) {
                        this.active = true;
                        if (this.listener != null) {
                            this.listener.onProducerStateChanged(this.active);
                        }
                    }

                    List<FileDownloadRecord> toQueue;
                    if (records != null && !records.isEmpty()) {
                        // The batch is copied and the list cleared so the initial records are
                        // handed out only once.
                        toQueue = new ArrayList<>(records);
                        records.clear();
                        for (FileDownloadRecord record : toQueue) {
                            record.setState(FileDownloadRecord.State.Queueing);
                            this.recordStore.updateRecord(record);
                        }
                    } else {
                        // The page fills exactly the remaining room: 5 - 1 - 3 = 1 record in the
                        // example above.
                        int pageSize = this.session.getMaxSize() - this.queue.size() - this.session.getTotalSize();
                        toQueue = pageSize > 0 ? this.recordStore.queryQueueingPage(this.sessionKey, pageSize) : null;
                    }

                    try {
                        if (toQueue != null) {
                            for (FileDownloadRecord record : toQueue) {
                                // Null records and records with an empty id are skipped without
                                // logging.
                                if (record != null && !TextUtils.isEmpty(record.getRecordId())) {
                                    this.logger.logEventRecord(record, "put");
                                    this.queue.put(record.getRecordId());
                                }
                            }
                            // A 50 ms pause after each batch, before the room check runs again.
                            Thread.sleep(50L);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during put or sleep ends the batch, and the remaining ids
                        // of that batch are not put.
                        this.logger.logErrorMsg("put", String.valueOf(e));
                    }
                } else {
                    synchronized (this) {
                        try {
                            if (this.wakePending) {
                                this.wakePending = false;
                                continue;
                            }
                            this.logger.logEvent("wait", "reason", "empty");
                            // The producer marks itself inactive and tells the listener before it
                            // blocks, so the listener hears false while the thread is idle.
                            this.active = false;
                            if (this.listener != null) {
                                this.listener.onProducerStateChanged(this.active);
                            }
                            this.wait();
                            this.wakePending = false;
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
                continue;
            }
            // Wait until the producer is running and the queue has room
            synchronized (this) {
                try {
                    // Same pending-wake check as above, for the paused or full case.
                    if (this.wakePending) {
                        this.wakePending = false;
                        continue;
                    }
                    this.logger.logEvent("wait", "reason", "full_or_not_running");
                    this.wait();
                    this.wakePending = false;
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
