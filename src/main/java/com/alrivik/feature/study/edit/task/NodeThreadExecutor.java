/*
 * Wraps a fixed-size thread pool that runs process nodes for a manager, and keeps the set of task
 * ids registered with it. schedule first tells the owning manager that a node was scheduled, then,
 * on a pool thread, calls onStart, runs the node and routes its result through the owner's
 * onNodeResult. Through that call the manager can tell whether the task has ended. A node that
 * throws is reported the same way as a failed result. Without an owner, results go straight to the
 * request's callback. After shutdown, further work is dropped with a warning.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named worker pool of a {@link PaperTaskManager}. Tasks register with the pool that runs their
 * current node; every scheduled node runs on one of the pool's threads.
 */
public class NodeThreadExecutor<Global> implements PaperTaskManager.TaskExecutor2 {
    @NonNull
    private final String name;
    @NonNull
    private final ExecutorService pool;
    private final Set<String> registeredTasks = new HashSet<>();
    @Nullable
    private final PaperTaskManager<?> owner;

    public NodeThreadExecutor(@NonNull String name, int concurrency, @Nullable ThreadFactory threadFactory,
                              @Nullable PaperTaskManager<?> owner) {
        this.name = name;
        this.owner = owner;
        // A concurrency of zero or less still gets one thread.
        int size = Math.max(1, concurrency);
        ThreadFactory factory = threadFactory != null ? threadFactory : new PaperTaskManager.NamedThreadFactory(name);
        // Core and maximum size are equal and the queue is unbounded, so extra work waits instead
        // of adding threads. Allowing core timeout lets idle threads exit after 30 seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        this.pool = executor;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * The id set is guarded by this executor's monitor. Registering an id twice keeps one entry.
     */
    public synchronized void register(String taskId) {
        registeredTasks.add(taskId);
    }

    public synchronized void unregister(String taskId) {
        registeredTasks.remove(taskId);
    }

    public synchronized boolean isRegistered(String taskId) {
        return registeredTasks.contains(taskId);
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // Checking first keeps execute from handing work to a pool that shutdownNow has stopped,
        // where the pool would throw RejectedExecutionException.
        if (pool.isShutdown()) {
            PaperTaskLog.logWarning(PaperTaskLog.logTag, "executor [%s] is shut down", name);
            return;
        }
        pool.execute(command);
    }

    /**
     * Runs the request's node on this pool. The callback's onStart comes first, then the node's
     * result is handed to onFinish on the thread that produced it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <I, O> void schedule(@NonNull SchedulerRequest<I, O> request) {
        // The count rises before the work is queued. A manager comparing counts around a node
        // result therefore sees the next node as scheduled even before it starts.
        if (owner != null) {
            owner.onNodeScheduled(request.taskId);
        }
        execute(() -> {
            request.callback.onStart();
            IProcessNode node = request.node;
            // The node is told which pool runs it.
            node.setNodeThreadExecutor(this);
            try {
                // The completion lambda may run after process returns, if the node finishes later.
                // Wrapping delivery in onNodeResult lets the manager compare its schedule count
                // before and after the callback.
                node.process(this, request.context, request.data, (success, context, output) -> {
                    if (owner != null) {
                        owner.onNodeResult(request.taskId, request.node, success,
                                () -> request.callback.onFinish(success, context, (O) output));
                    } else {
                        request.callback.onFinish(success, context, (O) output);
                    }
                });
            } catch (Exception e) {
                PaperTaskLog.logError(PaperTaskLog.logTag, "node %s failed: %s", node.getNodeName(), e.toString());
                // String.valueOf keeps the stored message non-null; an exception without a message
                // is stored as the text "null".
                node.setErrorMessage("exception", String.valueOf(e.getMessage()));
                // A thrown node counts as a failed result with null output and the request's own
                // context.
                if (owner != null) {
                    owner.onNodeResult(request.taskId, request.node, false,
                            () -> request.callback.onFinish(false, request.context, null));
                } else {
                    request.callback.onFinish(false, request.context, null);
                }
            }
        });
    }

    public void shutdown() {
        // shutdownNow interrupts running nodes and drops queued ones; later execute calls only log
        // a warning.
        pool.shutdownNow();
    }

    public interface SchedulerCallback<O> {
        void onStart();

        void onFinish(boolean success, @NonNull IProcessNode.NodeContext nodeContext, O data);
    }

    /**
     * One node run: the node, the context and input it gets, and where its result goes.
     */
    public static class SchedulerRequest<I, O> {
        /**
         * The task id ties each node result back to the manager's task records.
         */
        final String taskId;
        final IProcessNode<?, ?, ?> node;
        final IProcessNode.NodeContext context;
        final Object data;
        final SchedulerCallback<O> callback;
        /**
         * The paper id, times and timeout are only carried by the request; schedule reads none of
         * them.
         */
        private String paperId;
        private Date startTime;
        private Date finishTime;
        private long timeout;

        public SchedulerRequest(String taskId, IProcessNode<?, ?, ?> node, IProcessNode.NodeContext context,
                                Object data, SchedulerCallback<O> callback) {
            this.taskId = taskId;
            this.node = node;
            this.context = context;
            this.data = data;
            this.callback = callback;
        }

        public SchedulerRequest<I, O> withPaperId(String paperId) {
            this.paperId = paperId;
            return this;
        }

        public SchedulerRequest<I, O> withStartTime(Date startTime) {
            this.startTime = startTime;
            return this;
        }

        public SchedulerRequest<I, O> withFinishTime(Date finishTime) {
            this.finishTime = finishTime;
            return this;
        }

        public SchedulerRequest<I, O> withTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getPaperId() {
            return paperId;
        }

        public Date getStartTime() {
            return startTime;
        }

        public Date getFinishTime() {
            return finishTime;
        }

        public long getTimeout() {
            return timeout;
        }
    }
}
