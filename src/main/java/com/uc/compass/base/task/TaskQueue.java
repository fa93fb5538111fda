package com.uc.compass.base.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One background thread that runs queued tasks by priority: a smaller number runs first, and
 * tasks of one priority run in the order they came.
 */
public final class TaskQueue {
    /** A queued runnable with its priority and name. */
    public static final class Task implements Comparable<Task> {
        private static final AtomicLong sSeq = new AtomicLong();

        final Runnable runnable;
        final int priority;
        final String name;
        private final long seq = sSeq.getAndIncrement();

        public Task(Runnable runnable, int priority, String name) {
            this.runnable = runnable;
            this.priority = priority;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public int compareTo(Task o) {
            if (priority != o.priority) {
                return priority < o.priority ? -1 : 1;
            }
            return Long.compare(seq, o.seq);
        }
    }

    private static final TaskQueue sInstance = new TaskQueue();

    private final PriorityBlockingQueue<Task> queue = new PriorityBlockingQueue<>();
    private volatile Task running;

    private TaskQueue() {
        Thread worker = new Thread(this::loop, "compass-task-queue");
        worker.setDaemon(true);
        worker.start();
    }

    public static TaskQueue getInstance() {
        return sInstance;
    }

    public void enqueue(Task task) {
        if (task != null && task.runnable != null) {
            queue.add(task);
        }
    }

    /** Whether work of this priority can run now: nothing of it or before it waits or runs. */
    public static boolean isExecutable(int priority) {
        TaskQueue q = sInstance;
        Task current = q.running;
        if (current != null && current.priority <= priority) {
            return false;
        }
        Task head = q.queue.peek();
        return head == null || head.priority > priority;
    }

    private void loop() {
        while (true) {
            Task task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            running = task;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                android.util.Log.e("TaskQueue", "task " + task.name + " failed", e);
            } finally {
                running = null;
            }
        }
    }
}
