/*
 * Thread pool that tracks each running task's start time and worker thread. beforeExecute records
 * both on the worker thread, and afterExecute removes them, so the maps hold only tasks that are
 * executing.
 */
package imageloader;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitoredThreadPool extends ThreadPoolExecutor {

    /**
     * Concurrent maps are used because every worker thread writes to them.
     */
    private ConcurrentHashMap<Runnable, Long> startTimes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Runnable, Thread> runningThreads = new ConcurrentHashMap<>();

    public MonitoredThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Entries are keyed by the task object, so the same Runnable running on two workers at
        // once shares one entry, and the first to finish removes it.
        startTimes.remove(r);
        runningThreads.remove(r);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        startTimes.put(r, System.currentTimeMillis());
        runningThreads.put(r,t);
    }

    @Override
    public void execute(Runnable command) {
        for (Map.Entry<Runnable, Long> entry : startTimes.entrySet()) {
            long currentTime = System.currentTimeMillis();
            long startTime = entry.getValue();
        }
        super.execute(command);
    }
}
