/*
 * Keeps every registered task with its input and moves tasks between a waiting queue in submit
 * order and a running list. startNext starts tasks whenever work is queued, a slot frees or the
 * manager resumes. A task's chain schedules nodes on the named pools, which report back through
 * onNodeScheduled and onNodeResult. A result after which no new node was scheduled ends the task.
 * Every end state goes through finishTask, which records it, tells callbacks, finish listeners and
 * the tracker, starts the next task and wakes idle waiters once nothing waits or runs. Task state
 * is guarded by the manager's monitor, and callbacks run outside it.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.google.common.util.concurrent.ListenableFuture;

import app.result2.PaperDetectResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link PaperNodeTask}s, each with its input, on named worker pools. At most
 * maxConcurrency tasks run at once; the rest wait in submit order. The pools double as the
 * {@link ProcessChain.NodeRegistry} that a chain's switchThread steps resolve against.
 */
public class PaperTaskManager<T> implements ProcessChain.NodeRegistry<Object> {
    public static final String DEFAULT_EXECUTOR = "default";
    private static final int DEFAULT_CONCURRENCY = 2;

    private final String tag;
    private final String sessionId;
    private final int maxConcurrency;
    /**
     * Filled in the constructor; get and release read the map under its own lock.
     */
    private final Map<String, NodeThreadExecutor<Object>> executors = new HashMap<>();
    private final List<TaskCallback> callbacks = new ArrayList<>();
    private final Tracker tracker = new Tracker();

    /** All registered tasks, keyed by the task, with their input. */
    private final LinkedHashMap<PaperNodeTask, T> tasks = new LinkedHashMap<>();
    /**
     * A task is in at most one of waiting and running: submit and execute check both before
     * queuing, and startNext moves a task from one to the other.
     */
    private final ArrayDeque<PaperNodeTask> waiting = new ArrayDeque<>();
    private final List<PaperNodeTask> running = new ArrayList<>();
    /**
     * Node results carry only a task id; this map finds their task. A running task that is
     * forgotten keeps its entry until it ends.
     */
    private final Map<String, PaperNodeTask> tasksById = new HashMap<>();
    /**
     * Number of nodes scheduled per task id. Comparing it before and after a step tells whether
     * the chain went on.
     */
    private final Map<String, Integer> scheduleCount = new HashMap<>();
    /**
     * End states of finished tasks that are still registered, in finish order.
     */
    private final Map<PaperNodeTask, Integer> results = new LinkedHashMap<>();
    /**
     * Run once, when both waiting and running are empty, then cleared.
     */
    private final List<Runnable> idleWaiters = new ArrayList<>();
    private boolean paused;
    /**
     * Set by release; it makes submit drop tasks and stops startNext. init clears it.
     */
    private boolean released;

    /** Listeners waiting for a task to end, kept weakly so forgotten tasks do not leak. */
    private static final WeakHashMap<PaperNodeTask, List<TaskFinishListener>> FINISH_LISTENERS = new WeakHashMap<>();

    /** A manager with the default tag and concurrency. */
    public PaperTaskManager() {
        this(new Builder<>());
    }

    protected PaperTaskManager(Builder<T> builder) {
        this.tag = builder.tag;
        this.sessionId = builder.sessionId;
        // A maxConcurrency of 0 or less becomes 2. The default pool's thread count falls back to
        // the task concurrency, so maxConcurrency 3 with no cpu count gives 3 threads.
        this.maxConcurrency = builder.maxConcurrency > 0 ? builder.maxConcurrency : DEFAULT_CONCURRENCY;
        int cpu = builder.cpuConcurrency > 0 ? builder.cpuConcurrency : this.maxConcurrency;
        executors.put(DEFAULT_EXECUTOR, new NodeThreadExecutor<>(name(DEFAULT_EXECUTOR), cpu, null, this));
        // A spec named "default" replaces the default pool, because put overwrites the earlier
        // entry.
        for (ExecutorSpec spec : builder.executorSpecs) {
            executors.put(spec.name, new NodeThreadExecutor<>(name(spec.name), spec.concurrency, spec.threadFactory, this));
        }
        for (TaskCallback callback : builder.callbacks) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    private String name(String executor) {
        // Joins tag and pool name, so tag "scan" gives "scan_default" and threads named
        // "scan_default-1" and so on. A null tag uses "paper_task".
        return (tag != null ? tag : "paper_task") + "_" + executor;
    }

    @Nullable
    @Override
    public NodeThreadExecutor<Object> get(String name) {
        synchronized (executors) {
            return executors.get(name);
        }
    }

    @NonNull
    public Tracker getTracker() {
        return tracker;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void init() {
        synchronized (this) {
            released = false;
        }
    }

    /** Adds the task with its input without starting it; {@link #execute()} starts it later. */
    public synchronized void register(T input, PaperNodeTask task) {
        if (task == null) {
            return;
        }
        // Registering the same task again replaces its input. Insertion order is kept, so
        // execute() queues tasks in registration order.
        tasks.put(task, input);
        tasksById.put(task.getTaskId(), task);
        task.setNodeRegistry(this);
        // Only an idle task is moved to WAIT_FOR_START; a task in any other state keeps it.
        if (task.getState() == PaperNodeTask.TaskState.IDLE) {
            task.setState(PaperNodeTask.TaskState.WAIT_FOR_START);
        }
    }

    /** Registers the task and queues it to run. */
    public void submit(T input, PaperNodeTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (released) {
                PaperTaskLog.logWarning(PaperTaskLog.logTag, "manager %s released, drop task %s", tag, task.getTaskId());
                return;
            }
            register(input, task);
            // A task already queued or running is not queued twice. A finished task that is
            // submitted again is queued again.
            if (!waiting.contains(task) && !running.contains(task)) {
                waiting.add(task);
            }
        }
        // Called outside the lock, because starting a task runs callbacks and the task's own
        // start.
        startNext();
    }

    public void addTask(T input, PaperNodeTask task) {
        submit(input, task);
    }

    public void execute(T input, PaperNodeTask task) {
        submit(input, task);
    }

    /**
     * Queues every registered task that has not run yet. The future completes once no task is
     * waiting or running.
     */
    @NonNull
    public ListenableFuture<Object> execute() {
        synchronized (this) {
            for (PaperNodeTask task : tasks.keySet()) {
                // Finished tasks are skipped, unlike in submit.
                if (!task.isFinished() && !waiting.contains(task) && !running.contains(task)) {
                    waiting.add(task);
                }
            }
        }
        // The idle waiter is attached before startNext. Even if every task ends at once, the
        // future still completes, and it completes at once when nothing is queued.
        ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(completer -> {
            attachAllTaskCompleter(this, completer);
            return "Paper All Task Future";
        });
        startNext();
        return future;
    }

    /** Completes the completer with null once the manager has no waiting or running task. */
    public static void attachAllTaskCompleter(PaperTaskManager<?> manager, CallbackToFutureAdapter.Completer<Object> completer) {
        manager.whenIdle(() -> completer.set(null));
    }

    private void whenIdle(Runnable runnable) {
        boolean idle;
        // The idle check and the waiter's registration use the same lock as finishTask's check, so
        // a waiter cannot fall between the two. The waiter then runs outside the lock.
        synchronized (this) {
            idle = waiting.isEmpty() && running.isEmpty();
            if (!idle) {
                idleWaiters.add(runnable);
            }
        }
        if (idle) {
            runnable.run();
        }
    }

    public void pause() {
        synchronized (this) {
            // Only stops new starts; running tasks go on.
            paused = true;
        }
    }

    public void resume() {
        synchronized (this) {
            paused = false;
        }
        startNext();
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public void cancelTask(T input, PaperNodeTask task) {
        if (task == null) {
            return;
        }
        boolean wasWaiting;
        synchronized (this) {
            // A task found waiting ends as CANCELED at once. A running task is only asked to
            // cancel and ends as CANCELED when its chain next reports back. A task in neither list
            // is only flagged.
            wasWaiting = waiting.contains(task);
        }
        task.cancel();
        if (wasWaiting) {
            finishTask(task, PaperNodeTask.TaskState.CANCELED);
        }
    }

    /**
     * Ends {@code task} (registered with {@code input}) as succeeded, when its outcome is known from
     * outside its chain; a task that already ended is left as it is.
     */
    public void complete(T input, PaperNodeTask task) {
        finishIfActive(task, PaperNodeTask.TaskState.SUCCESS);
    }

    /** Ends {@code task} (registered with {@code input}) as failed; a task that already ended is left as it is. */
    public void fail(T input, PaperNodeTask task) {
        finishIfActive(task, PaperNodeTask.TaskState.FAIL);
    }

    private void finishIfActive(PaperNodeTask task, int state) {
        if (task == null) {
            return;
        }
        // finishTask ignores a task that is neither waiting nor running, which is how an
        // already-ended task keeps its state.
        finishTask(task, state);
    }

    /** Cancels every task registered with this input. */
    public void cancel(T input) {
        // findTasks returns a copy, so cancelling, which may call back into finishTask, does not
        // disturb the map being searched.
        for (PaperNodeTask task : findTasks(input)) {
            cancelTask(input, task);
        }
    }

    public void cancelAll() {
        List<PaperNodeTask> all;
        synchronized (this) {
            all = new ArrayList<>(tasks.keySet());
        }
        for (PaperNodeTask task : all) {
            // The input is not used by cancelTask, so null is passed.
            cancelTask(null, task);
        }
    }

    /** Cancels and forgets every task registered with this input. */
    public void removeTask(T input) {
        List<PaperNodeTask> found = findTasks(input);
        for (PaperNodeTask task : found) {
            cancelTask(input, task);
        }
        synchronized (this) {
            for (PaperNodeTask task : found) {
                // Forgetting a task that is still running leaves it running until its chain ends.
                forget(task);
            }
        }
    }

    /** Cancels and forgets every task. */
    public void clearTasks() {
        cancelAll();
        synchronized (this) {
            for (PaperNodeTask task : new ArrayList<>(tasks.keySet())) {
                forget(task);
            }
        }
    }

    public void clearAll() {
        clearTasks();
        clearResults();
    }

    /** Forgets finished tasks and their recorded end states. */
    public synchronized void clearResults() {
        for (PaperNodeTask task : new ArrayList<>(results.keySet())) {
            // Unfinished tasks stay registered; every recorded result is dropped.
            if (task.isFinished()) {
                forget(task);
            }
        }
        results.clear();
    }

    /** End state of a finished task, or null while it has not finished. */
    @Nullable
    public synchronized Integer getResult(PaperNodeTask task) {
        return results.get(task);
    }

    public void stop() {
        synchronized (this) {
            // Pausing first means that cancelling waiting tasks does not start the queued tasks
            // behind them, because startNext returns while paused. The manager stays paused until
            // resume.
            paused = true;
        }
        cancelAll();
    }

    public void release() {
        // Clears tasks, then flags the manager released, then stops the pools, interrupting nodes
        // still running.
        clearAll();
        synchronized (this) {
            released = true;
        }
        synchronized (executors) {
            for (NodeThreadExecutor<Object> executor : executors.values()) {
                executor.shutdown();
            }
        }
    }

    public void destroy() {
        release();
    }

    private void forget(PaperNodeTask task) {
        tasks.remove(task);
        // A running task keeps its id and schedule count, so its node results still find it.
        // finishTask drops them when it ends.
        if (!running.contains(task)) {
            tasksById.remove(task.getTaskId());
            scheduleCount.remove(task.getTaskId());
        }
        results.remove(task);
    }

    private synchronized List<PaperNodeTask> findTasks(T input) {
        List<PaperNodeTask> found = new ArrayList<>();
        for (Map.Entry<PaperNodeTask, T> entry : tasks.entrySet()) {
            // Matches by identity or equals, so a null input matches tasks registered with null.
            if (entry.getValue() == input || (entry.getValue() != null && entry.getValue().equals(input))) {
                found.add(entry.getKey());
            }
        }
        return found;
    }

    private void startNext() {
        while (true) {
            PaperNodeTask task;
            T input;
            synchronized (this) {
                // Starts tasks until a limit is hit: with maxConcurrency 2, one running and three
                // waiting, it starts one and returns.
                if (paused || released || running.size() >= maxConcurrency || waiting.isEmpty()) {
                    return;
                }
                task = waiting.poll();
                input = tasks.get(task);
                // The task takes its running slot before startTask, so the slot is counted even
                // when startTask ends the task at once.
                running.add(task);
            }
            startTask(task, input);
        }
    }

    private void startTask(PaperNodeTask task, T input) {
        // A task whose cancel was requested before it got a slot ends as CANCELED without
        // starting.
        if (task.isCancelRequested()) {
            finishTask(task, PaperNodeTask.TaskState.CANCELED);
            return;
        }
        task.setNodeRegistry(this);
        // Nodes run on the default pool unless the chain switches pools.
        task.setTaskScheduler(get(DEFAULT_EXECUTOR));
        task.setStartTime(new Date());
        task.setState(PaperNodeTask.TaskState.PROCESSING);
        for (TaskCallback callback : callbacks) {
            callback.onTaskStart(task);
        }
        int before = scheduled(task.getTaskId());
        // A PaperDetectResult input goes to start. Any other non-null input becomes the processor,
        // if the task has none, and start gets null.
        PaperDetectResult detectResult = input instanceof PaperDetectResult ? (PaperDetectResult) input : null;
        if (detectResult == null && input != null && task.getProcessor() == null) {
            task.setProcessor(input);
        }
        try {
            task.start(detectResult);
        } catch (Exception e) {
            PaperTaskLog.logError(PaperTaskLog.logTag, "start task %s failed: %s", task.getTaskId(), e.toString());
            task.setErrorCode("start_exception");
            finishTask(task, PaperNodeTask.TaskState.FAIL);
            return;
        }
        // A chain that scheduled nothing has already finished inside start().
        if (scheduled(task.getTaskId()) == before) {
            // Cancel takes precedence, then any error code means FAIL; otherwise the task
            // succeeded.
            finishTask(task, task.isCancelRequested() ? PaperNodeTask.TaskState.CANCELED
                    : task.getErrorCode() != null ? PaperNodeTask.TaskState.FAIL : PaperNodeTask.TaskState.SUCCESS);
        }
    }

    private synchronized int scheduled(String taskId) {
        Integer count = scheduleCount.get(taskId);
        return count == null ? 0 : count;
    }

    void onNodeScheduled(String taskId) {
        synchronized (this) {
            // scheduled takes the same reentrant lock, so reading and raising the count happen as
            // one step.
            scheduleCount.put(taskId, scheduled(taskId) + 1);
        }
    }

    /**
     * Hands a node result on to its task. If the task schedules no further node while handling
     * it, the task has reached its end.
     */
    void onNodeResult(String taskId, IProcessNode<?, ?, ?> node, boolean success, Runnable deliver) {
        // The count is read before delivery. If the task's callback schedules its next node, the
        // count rises and the task stays running: before 3, one new node, after 4, so the method
        // returns.
        int before = scheduled(taskId);
        deliver.run();
        PaperNodeTask task;
        synchronized (this) {
            task = tasksById.get(taskId);
        }
        // A result for a task that ended and was forgotten finds no task and is ignored.
        if (task == null || scheduled(taskId) != before) {
            return;
        }
        int state;
        if (task.isCancelRequested()) {
            state = PaperNodeTask.TaskState.CANCELED;
        } else if ((success || node.isErrorEnable()) && task.getErrorCode() == null) {
            state = PaperNodeTask.TaskState.SUCCESS;
        } else {
            if (task.getErrorCode() == null) {
                // The node's error code, or else its name, becomes the task's error code, unless
                // the task already has one.
                task.setErrorCode(node.getErrorCode() != null ? node.getErrorCode() : node.getNodeName());
            }
            state = PaperNodeTask.TaskState.FAIL;
        }
        finishTask(task, state);
    }

    private void finishTask(PaperNodeTask task, int state) {
        List<Runnable> waiters = null;
        synchronized (this) {
            // The non-short-circuit | removes the task from both lists. A task in neither list was
            // never queued or has already ended, so a second finish for the same task does
            // nothing.
            boolean active = running.remove(task) | waiting.remove(task);
            if (!active) {
                return;
            }
            // A registered task keeps its end state in results. A forgotten one now loses its id
            // entry, but only if that id still maps to this same task.
            if (tasks.containsKey(task)) {
                results.put(task, state);
            } else if (tasksById.get(task.getTaskId()) == task) {
                tasksById.remove(task.getTaskId());
                scheduleCount.remove(task.getTaskId());
            }
        }
        // The state is set before callbacks, listeners and the tracker, which all see the ended
        // task.
        task.setState(state);
        for (TaskCallback callback : callbacks) {
            callback.onTaskFinish(task, state);
        }
        notifyFinished(task, state);
        tracker.record(task, state);
        // The next task starts before the idle check, so waiters run only when the queue is truly
        // drained, not in the gap between two tasks.
        startNext();
        synchronized (this) {
            if (waiting.isEmpty() && running.isEmpty() && !idleWaiters.isEmpty()) {
                waiters = new ArrayList<>(idleWaiters);
                idleWaiters.clear();
            }
        }
        if (waiters != null) {
            // Waiters run outside the lock, so they may call back into the manager.
            for (Runnable waiter : waiters) {
                waiter.run();
            }
        }
    }

    /**
     * Tells {@code listener} once {@code task} has ended, with its end state; at once if it has
     * already ended.
     */
    public static void whenFinished(@NonNull PaperNodeTask task, @NonNull TaskFinishListener listener) {
        boolean finished;
        synchronized (FINISH_LISTENERS) {
            // A task whose state is already set is reported here at once, using task.getState().
            // Otherwise the listener is added under the lock that notifyFinished uses to take the
            // list, so it is told exactly once.
            finished = task.isFinished();
            if (!finished) {
                List<TaskFinishListener> listeners = FINISH_LISTENERS.get(task);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    FINISH_LISTENERS.put(task, listeners);
                }
                listeners.add(listener);
            }
        }
        if (finished) {
            listener.onTaskFinished(task, task.getState());
        }
    }

    private static void notifyFinished(PaperNodeTask task, int state) {
        List<TaskFinishListener> listeners;
        synchronized (FINISH_LISTENERS) {
            // Removing the list means each listener is told only once.
            listeners = FINISH_LISTENERS.remove(task);
        }
        if (listeners != null) {
            for (TaskFinishListener listener : listeners) {
                listener.onTaskFinished(task, state);
            }
        }
    }

    /** Told when a task has ended. */
    public interface TaskFinishListener {
        void onTaskFinished(@NonNull PaperNodeTask task, @PaperNodeTask.TaskState int state);
    }

    /** Runs the work of one node; the node's timeout check posts its failure through it. */
    public interface TaskExecutor2 extends Executor {
    }

    /** Told when a task of the manager starts and when it reaches its end state. */
    public interface TaskCallback {
        void onTaskStart(@NonNull PaperNodeTask task);

        void onTaskFinish(@NonNull PaperNodeTask task, @PaperNodeTask.TaskState int state);
    }

    /** Counts the outcomes of the manager's tasks; a message set on it tags the log lines. */
    public static class Tracker {
        /**
         * Volatile, because the message may be set on one thread while record reads it on a worker
         * thread.
         */
        private volatile String message;
        private final AtomicInteger success = new AtomicInteger();
        private final AtomicInteger fail = new AtomicInteger();
        private final AtomicInteger canceled = new AtomicInteger();

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        void record(PaperNodeTask task, int state) {
            if (state == PaperNodeTask.TaskState.SUCCESS) {
                success.incrementAndGet();
            } else if (state == PaperNodeTask.TaskState.CANCELED) {
                canceled.incrementAndGet();
            } else {
                // Every state other than SUCCESS and CANCELED counts as a failure.
                fail.incrementAndGet();
            }
            if (message != null) {
                PaperTaskLog.logInfo(PaperTaskLog.logTag, "[%s] %s end %s", message, task.getTaskId(), task.stateName(state));
            }
        }

        public int getSuccessCount() {
            return success.get();
        }

        public int getFailCount() {
            return fail.get();
        }

        public int getCanceledCount() {
            return canceled.get();
        }
    }

    /** Names the worker threads "prefix-N". */
    public static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory() {
            this("paper_io");
        }

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Numbering starts at 1 for each factory.
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    }

    private static final class ExecutorSpec {
        final String name;
        final int concurrency;
        final ThreadFactory threadFactory;

        ExecutorSpec(String name, int concurrency, ThreadFactory threadFactory) {
            this.name = name;
            this.concurrency = concurrency;
            this.threadFactory = threadFactory;
        }
    }

    public static class Builder<T> {
        String tag;
        String sessionId;
        int maxConcurrency;
        int cpuConcurrency;
        final List<ExecutorSpec> executorSpecs = new ArrayList<>();
        final List<TaskCallback> callbacks = new ArrayList<>();

        public Builder<T> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * setName and the concurrency setters below are aliases that write the same field, so the
         * last call wins.
         */
        public Builder<T> setName(String name) {
            return setTag(name);
        }

        public Builder<T> setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /** Most tasks that run at the same time. */
        public Builder<T> setMaxConcurrency(int count) {
            this.maxConcurrency = count;
            return this;
        }

        public Builder<T> setConcurrency(int count) {
            return setMaxConcurrency(count);
        }

        public Builder<T> concurrency(int count) {
            return setMaxConcurrency(count);
        }

        public Builder<T> setMaxConcurrent(int count) {
            return setMaxConcurrency(count);
        }

        public Builder<T> setMaxParallel(int count) {
            return setMaxConcurrency(count);
        }

        public Builder<T> setMaxTaskCount(int count) {
            return setMaxConcurrency(count);
        }

        public Builder<T> setThreadCount(int count) {
            return setMaxConcurrency(count);
        }

        public Builder<T> setPoolSize(int count) {
            return setMaxConcurrency(count);
        }

        /** Threads of the default pool; defaults to the task concurrency. */
        public Builder<T> setCpuConcurrency(int count) {
            this.cpuConcurrency = count;
            return this;
        }

        /** Adds a named pool that a chain's switchThread(name) moves its nodes to. */
        public Builder<T> addExecutor(String name, int concurrency, ThreadFactory threadFactory) {
            executorSpecs.add(new ExecutorSpec(name, concurrency, threadFactory));
            return this;
        }

        /** A null callback is ignored. */
        public Builder<T> addCallback(@Nullable TaskCallback callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
            return this;
        }

        public PaperTaskManager<T> build() {
            return new PaperTaskManager<>(this);
        }
    }

    /**
     * Adds nothing: build still returns a plain PaperTaskManager.
     */
    public static class PaperTaskBuilder<T> extends Builder<T> {
    }

    public static class TaskManagerBuilder<T> extends Builder<T> {
    }
}
