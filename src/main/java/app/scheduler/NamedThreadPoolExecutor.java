/*
 * Thread pool with a static switch. While the switch is on, execute makes sure a GroupManager
 * group named after the pool exists, builds a task object from the pool name, the command and a
 * sequential id string, and runs it through OneCommonTaskImpl instead of this pool's workers.
 * While it is off, the pool runs tasks itself and hands any task it rejects to a secondary
 * unbounded pool whose threads carry the pool name.
 */
package app.scheduler;

import android.text.TextUtils;

import scheduler.GroupManager;
import scheduler.TaskGroupCenter;

import com.alibaba.android.onescheduler.task.OneCommonTaskImpl;
import com.uc.util.base.thread.Priority;
import com.uc.util.base.thread.UCRunnable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Static, so a single setOneSchedulerEnabled call switches the route for every instance at
     * once.
     */
    private static boolean useOneScheduler = true;
    private final String poolName;
    /**
     * Per-pool id source, incremented under this instance's lock so ids stay unique within the
     * pool.
     */
    private int taskCounter = 0;
    /**
     * Mapped by numeric value onto the scheduler group's priority when that group is first set up.
     */
    private final Priority priority;

    public NamedThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                   TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        this(name, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Priority.NORMAL);
    }

    public NamedThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                   TimeUnit unit, BlockingQueue<Runnable> workQueue, Priority priority) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.priority = priority;

        // The guard also matters because allowCoreThreadTimeOut(true) throws
        // IllegalArgumentException when the keep-alive time is zero.
        if (keepAliveTime > 0) {
            // If keepAliveTime is set, allow core threads to timeout
            allowCoreThreadTimeOut(true);
        }

        // 初始化拒绝策略
        setRejectedExecutionHandler(new RejectedExecutionHandler() {
            // Fallback for rejected tasks: no core threads, an unbounded maximum, a one-second
            // idle timeout and a hand-off queue, so each rejected task gets a new thread when no
            // idle thread is waiting.
            private final ExecutorService threadPool = new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    1L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    new NamedThreadFactory(name)
            );

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // submit wraps the runnable, so anything it throws is captured in the returned
                // Future, which is discarded here.
                threadPool.submit(r);
            }
        });

        poolName = name;
    }

    /**
     * Affects only later execute calls; tasks that were already dispatched keep their route.
     */
    public static void setOneSchedulerEnabled(boolean useOneScheduler) {
        NamedThreadPoolExecutor.useOneScheduler = useOneScheduler;
    }

    @Override
    public void execute(Runnable command) {
        if (useOneScheduler) {
            GroupManager scheduler = TaskGroupCenter.getInstance().getGroupManager();
            // Setup runs only while no group with this name exists. A single-core pool keeps a
            // limit of 1, and any other core size gets 10, so core size 4 becomes 10.
            if (scheduler.getGroup(poolName) == null) {
                int size = getCorePoolSize();
                if (size == 1) {
                } else {
                    size = 10;
                }
                scheduler.setGroupMaxRunning(poolName, size);
                scheduler.getGroup(poolName)
                        .setPriority(com.alibaba.android.onescheduler.Priority.fromValue(priority.getValue()));
            }

            com.alibaba.android.onescheduler.task.a_2 task = new com.alibaba.android.onescheduler.task.a_2();
            task.e(poolName);
            task.c(command);
            int taskId;
            // The lock keeps increments atomic across concurrent execute calls; the first id is 0,
            // which gives a string such as io_task_0.
            synchronized (this) {
                taskId = taskCounter++;
            }
            task.g(poolName + "_task_" + taskId);
            if (command instanceof UCRunnable) {
                // UCRunnable supplies no task name, so the generated one is kept
                String name = null;
                if (!TextUtils.isEmpty(name)) {
                    task.g(name);
                }
            }

            ((OneCommonTaskImpl) task.a()).run();
        } else {
            // Standard ThreadPoolExecutor handling, which includes the fallback pool when a task
            // is rejected.
            super.execute(command);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger counter = new AtomicInteger(1);
        private final String threadPrefix;

        public NamedThreadFactory(String prefix) {
            this.threadPrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Thread names are the prefix plus a counter starting at 1, such as io_1 and then
            // io_2.
            return new Thread(r, threadPrefix + "_" + counter.getAndIncrement());
        }
    }
}
