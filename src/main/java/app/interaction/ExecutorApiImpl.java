/*
 * Supplies executors by type. UI posts tasks to the main looper, and WORKER posts to one
 * HandlerThread started on the first WORKER request. Every other type goes to a bounded thread
 * pool. The executors are built in the constructor, and each call returns the same instance for
 * its type.
 */
package app.interaction;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.process.interaction.utils.executor.ExecutorType;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.interactionlog.WorkerLog;

public class ExecutorApiImpl implements ExecutorApi {

    private Handler mainHandler;
    /**
     * Volatile so the double-checked creation in getExecutor makes the finished handler visible to
     * other threads.
     */
    private volatile Handler workerHandler;
    private Executor uiExecutor;
    private Executor workerExecutor;
    private Executor normalExecutor;

    /**
     * Core size is the CPU count minus one, clamped to 2..4: 8 cores give 7, then 4; 2 cores give
     * 1, then 2. Max size is twice the CPU count plus one, so 17 on 8 cores.
     */
    private static final int corePoolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    public ExecutorApiImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = null;
        uiExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        workerExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Exceptions from posting are logged and not passed to the caller.
                try {
                    workerHandler.post(command);
                } catch (Exception e) {
                    WorkerLog.error("ExecutorImpl", "worker execute exception:", e);
                }
            }
        };
        // Threads beyond the core size start only once the 128-slot queue is full. With the pool
        // at max size and the queue full, the default policy throws RejectedExecutionException.
        // Idle non-core threads end after 30 seconds.
        normalExecutor = new ThreadPoolExecutor(
                corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128), new NormalThreadFactory()
        );
    }

    @Override
    public Executor getExecutor(ExecutorType type) {
        if (type == ExecutorType.UI) {
            return uiExecutor;
        } else if (type == ExecutorType.WORKER) {
            // 工作线程在首次使用时才创建
            if (workerHandler == null) {
                synchronized (this) {
                    if (workerHandler == null) {
                        HandlerThread handlerThread = new HandlerThread("process-interaction-worker");
                        handlerThread.start();
                        workerHandler = new Handler(handlerThread.getLooper());
                    }
                }
            }
            return workerExecutor;
        } else {
            return normalExecutor;
        }
    }
}
