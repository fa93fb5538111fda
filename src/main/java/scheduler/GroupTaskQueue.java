/*
 * Limits how many tasks of one group run at once. submit stamps each task and either hands it
 * straight to the dispatcher or parks it in a priority-ordered waiting queue. release, called when
 * a task leaves, frees its slot and starts at most one waiting task. The running list and waiting
 * queue are only changed while the queue's lock is held.
 */
package scheduler;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.scheduler.SimpleScheduler;
import com.alibaba.android.onescheduler.task.InnerOneTask;

import dispatch.TaskDispatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

public class GroupTaskQueue {
    /**
     * Guards runningTasks and waitingQueue together, so the size check and the add or poll in
     * submit and release happen as one step.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private Priority priority;

    @NonNull
    private Queue<InnerOneTask> waitingQueue = new PriorityBlockingQueue<>(5, new PriorityComparator());
    @NonNull
    private List<InnerOneTask> runningTasks = new ArrayList<>();


    /**
     * With the default of 1, tasks in a group run one at a time until setMaxRunning is called.
     */
    private int maxRunning = 1;
    private TaskDispatcher scheduler;

    public GroupTaskQueue(TaskDispatcher scheduler) {
        this.scheduler = scheduler;
    }


    private static ExecutorService sharedExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        @NonNull
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("OST-Group");
            t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    });


    /**
     * Waiting-queue order: tasks with a null priority come before any task with a priority.
     * Between two prioritised tasks, Priority's natural order is reversed. Ties are broken by
     * comparing w0 ascending; for example, with equal priorities, w0 values 100 and 200 put the
     * 100 task first.
     */
    class PriorityComparator implements Comparator {

        @Override
        public int compare(@NonNull Object o1, @NonNull Object o2) {
            InnerOneTask i1 = (InnerOneTask) o1;
            InnerOneTask i2 = (InnerOneTask) o2;
            if (i1.getPriority() == null && i2.getPriority() == null) {
                return Long.compare(i1.w0(), i2.w0());
            } else if (i1.getPriority() == null) {
                return -1;
            } else if (i2 == null || i2.getPriority() == null) {
                return 1;
            } else {
                int cr = i1.getPriority().compareTo(i2.getPriority()) * -1;
                if (cr == 0) {
                    return Long.compare(i1.w0(), i2.w0());
                }
                return cr;
            }
        }
    }

    public void submit(@NonNull InnerOneTask innerOneTask) {
        final ReentrantLock lock = this.lock;

        // The stamp and the group priority are applied before taking the lock, so a task's stored
        // priority is the group's, whatever it carried before.
        innerOneTask.J(SystemClock.elapsedRealtimeNanos());
        innerOneTask.L(priority);

        lock.lock();
        try {
            // Example: with maxRunning 2 and two tasks running, a third submit goes to
            // waitingQueue instead of the dispatcher.
            if (runningTasks.size() < maxRunning) {
                // In this branch the dispatcher's a is called while the lock is still held.
                runningTasks.add(innerOneTask);
                ((SimpleScheduler) scheduler).a(innerOneTask);
            } else {
                waitingQueue.add(innerOneTask);
            }
        } finally {
            lock.unlock();
        }
    }

    public void release(@NonNull InnerOneTask innerOneTask) {
        final ReentrantLock lock = this.lock;

        InnerOneTask top = null;
        lock.lock();
        try {
            // Removing a task that is not in the list changes nothing, but a waiting task may
            // still be started if there is room.
            runningTasks.remove(innerOneTask);
            // At most one waiting task starts per release, so after raising maxRunning the extra
            // slots fill only as further releases come in.
            if (!waitingQueue.isEmpty() && runningTasks.size() < maxRunning) {
                top = waitingQueue.poll();
                if (top != null) {
                    runningTasks.add(top);
                }
            }
        } finally {
            lock.unlock();
        }
        // Here the dispatcher is called after unlocking; the task was already counted as running
        // while locked, so no other release can start it twice.
        if (top != null) {
            ((SimpleScheduler) scheduler).a(top);
        }
    }


    public void setMaxRunning(int maxRunning) {
        // Not synchronised with the lock; the new limit is only checked at the next submit or
        // release, and lowering it does not stop running tasks.
        this.maxRunning = maxRunning;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
