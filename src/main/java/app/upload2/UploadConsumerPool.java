/*
 * Keeps a resizable list of FileUploadConsumer workers that share one dispatcher, string queue,
 * repository, scheduler, remote caller and module config. The constructor only builds them; start
 * starts them, and resume and pause turn them on and off. The running flag records that state, so
 * consumers added later by resize match it. resize grows the pool by starting new consumers and
 * shrinks it by shutting down idle ones or interrupting a record on the session, while
 * retireConsumer lets a consumer leave once the list exceeds the target. Changes to the list
 * happen under the pool's monitor.
 */
package app.upload2;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.UploadLog;
import com.uc.framework.fileupdown.upload.session.FileUploadConsumer;
import com.uc.framework.fileupdown.upload.session.FileUploadDispatcher;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import app.upload3.OssUploadService;
import upload.compare.CompareRepository;

public class UploadConsumerPool {
    private final UploadLog.Logger logger;
    /**
     * Written before the lock is taken in pause, resume, shutdown and start; resize reads it to
     * decide whether a new consumer is turned on.
     */
    private volatile boolean running = false;
    private final ArrayList<FileUploadConsumer> consumers = new ArrayList<>();

    private final FileUploadDispatcher session;
    private final LinkedBlockingQueue<String> queue;
    private final CompareRepository repository;
    private final OssUploadService scheduler;
    private final RemoteUploadCaller remoteCaller;
    private final UploadModuleLoader config;
    private final String poolName;
    /**
     * The target count, which may sit below consumers.size() while extra consumers wait to retire.
     */
    private int poolSize;

    public UploadConsumerPool(String logTag, String name, FileUploadDispatcher session, LinkedBlockingQueue<String> queue, CompareRepository repository, int poolSize, OssUploadService scheduler, UploadModuleLoader config, RemoteUploadCaller remoteCaller) {
        this.poolName = name;
        this.session = session;
        this.queue = queue;
        this.repository = repository;
        this.scheduler = scheduler;
        this.remoteCaller = remoteCaller;
        this.config = config;

        // Out-of-range sizes fall back to the maximum: -1 or 5 become 3, while 0 gives an empty
        // pool.
        if (poolSize < 0 || poolSize > 3) {
            poolSize = 3;
        }
        this.poolSize = poolSize;


        for (int i = 0; i < poolSize; i++) {
            // Each consumer gets a reference to this pool along with the shared parts.
            consumers.add(new FileUploadConsumer(name, session, queue, repository, scheduler, remoteCaller, config, this));
        }
        logger = UploadLog.create("ConsumerPool", name);
        logger.info("init", "poolSize", consumers.size());
    }

    /**
     * Returns true when the consumer stays. It returns false when the consumer is not in the list,
     * or when the list exceeds the target, in which case the consumer is shut down and dropped
     * first. With a target of 1 and two consumers, the first caller is removed and gets false, and
     * the second gets true.
     */
    public synchronized boolean retireConsumer(FileUploadConsumer fileUploadConsumer) {
        if (!consumers.contains(fileUploadConsumer)) {
            return false;
        }
        if (poolSize < consumers.size()) {
            fileUploadConsumer.shutdown();
            consumers.remove(fileUploadConsumer);
            return false;
        }
        return true;
    }

    public synchronized void resize(int poolSize) {
        logger.info("configPoolSize", "curPoolSize", consumers.size(), "newPoolSize", poolSize);
        // Negative sizes become 0; unlike the constructor, there is no upper cap of 3 here.
        this.poolSize = Math.max(0, poolSize);

        if (consumers.size() < this.poolSize) {
            while (consumers.size() < this.poolSize) {
                FileUploadConsumer fileUploadConsumer = new FileUploadConsumer(this.poolName, session, queue, repository, scheduler, remoteCaller, config, this);
                consumers.add(fileUploadConsumer);
                // New consumers start at once, but are turned on only while the pool is running.
                fileUploadConsumer.start();
                if (running) {
                    fileUploadConsumer.turnOn();
                }
                logger.info("addConsumer", "hashCode", fileUploadConsumer.hashCode(), "poolSize", consumers.size());
            }
        } else if (consumers.size() > this.poolSize) {
            while (consumers.size() > this.poolSize) {
                // Removal order: an idle consumer first, then one working on the session's last
                // record, then the one at index poolSize - 1 (index 0 when the target is zero).
                String recordId = session.getLastRecordId();
                // recordId starts as the session's last record id, the preferred busy consumer to
                // remove, and -1 means no consumer has been chosen yet.
                int index = -1;
                for (int i = 0; i < consumers.size(); i++) {
                    FileUploadConsumer consumer = consumers.get(i);
                    String consumerRecordId = consumer.getRecordId();
                    // an idle consumer is removed first
                    if (TextUtils.isEmpty(consumer.getRecordId())) {
                        // Clearing recordId marks this removal as idle, so the consumer is shut
                        // down below rather than a record being interrupted.
                        recordId = "";
                        index = i;
                        break;
                    }

                    if (TextUtils.equals(consumerRecordId, recordId)) {
                        // There is no break here, so among several consumers on the last record
                        // the later one wins, but an idle consumer found further on still
                        // overrides it.
                        index = i;
                    }
                }

                if (index == -1) {
                    // Fallback when every consumer is busy and none holds the last record: with a
                    // target of 2 and four consumers, index 1 goes; a target of 0 maps to index 0.
                    // Each pass removes one consumer until the size matches.
                    int size = Math.max(this.poolSize, 1);
                    index = size - 1;
                    recordId = consumers.get(size - 1).getRecordId();
                }

                FileUploadConsumer remove = consumers.remove(index);
                if (!TextUtils.isEmpty(recordId)) {
                    // A busy consumer removed this way is not shut down here; the session is asked
                    // to interrupt its record instead.
                    session.interruptRecord(recordId);

                } else {
                    remove.shutdown();
                }
                logger.info("reduceConsumer", "hashCode", remove.hashCode(), "recordId", recordId, "poolSize", consumers.size());
            }
        }
    }

    public void pause() {
        logger.info("off", "poolSize", consumers.size());
        // The flag is cleared before the lock is taken, so a resize that gets the lock afterwards
        // adds consumers that stay off.
        running = false;
        synchronized (this) {
            for (FileUploadConsumer consumer : consumers) {
                consumer.turnOff();
            }
        }
    }

    public void resume() {
        running = true;
        synchronized (this) {
            for (FileUploadConsumer fileUploadConsumer : consumers) {
                fileUploadConsumer.turnOn();
            }
        }

    }

    public void shutdown() {
        logger.info("shutdown", "poolSize", consumers.size());
        // Clearing the flag keeps a later resize from turning new consumers on; shut-down
        // consumers stay in the list.
        running = false;
        synchronized (this) {
            for (FileUploadConsumer fileUploadConsumer : consumers) {
                fileUploadConsumer.shutdown();
            }
        }
    }

    public void start() {
        // Marks the pool running, but calls start, not turnOn, on each consumer.
        running = true;
        synchronized (this) {
            for (FileUploadConsumer consumer : consumers) {
                consumer.start();
            }
        }

    }
}
