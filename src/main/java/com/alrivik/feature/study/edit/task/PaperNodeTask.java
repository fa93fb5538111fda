/*
 * Runs a chain of processing nodes one after another for a single paper task and reports progress
 * to listeners. start builds the shared NodeContext, either around a processor object or around a
 * detect result through prepareContext, then hands it to executeNode. executeNode skips over
 * ChainNode markers, letting each one swap the scheduler. It asks the next ProcessNode for a
 * concrete node and schedules that node. When the node finishes, the scheduler callback calls
 * executeNode again from that position. The run ends when the chain runs out, a step fails or a
 * cancel was requested, at which point a one-shot finish or cancel event goes out and the node
 * pointers are cleared.
 */
package com.alrivik.feature.study.edit.task;

import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeState;
import com.alrivik.feature.study.edit.task.process.NodeStateManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.StateRecorder;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;
import util.StringUtils2;
import weakref.ValueConsumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import app.result2.NodeCancelEvent;
import app.result2.NodeFinishEvent;
import app.result2.NodeOutputEvent;
import app.result2.NodeStartEvent;
import app.result2.PaperDetectResult;
import app.result2.ProcessListener;
import app.result2.StartEvent;
import app.result2.TaskCanceledEvent;

public class PaperNodeTask {
    /**
     * Weak references to the tasks this one depends on. addDependency also registers this task in
     * the other task's dependents list, so the two lists mirror each other. A referent may be
     * cleared later, so get() on an entry can return null.
     */
    private final List<WeakReference<PaperNodeTask>> dependencies = new ArrayList<>();
    private final List<WeakReference<PaperNodeTask>> dependents = new ArrayList<>();
    private final String taskId;
    @Nullable
    private ResultCallback resultCallback;
    /**
     * Head of the chain, taken from the constructor. resetNodes clears it, so a second start after
     * a run has ended finds no head and goes straight to a successful finish.
     */
    private ProcessChain.ProcessNode<?> startNode;
    /**
     * Chain entry now being executed. While it is non-null, start refuses to run again.
     */
    private ProcessChain.ProcessNode<?> runningNode;
    /**
     * Node instance provided by runningNode. tryCancel cancels this node, and describe and
     * getCurrentNodeName report it.
     */
    private IProcessNode<?, ?, ?> currentNode;
    /**
     * 传递给下层的全局对象
     */
    private IProcessNode.NodeContext<?> resultHolder;
    /**
     * Replaced whenever executeNode resolves a ChainNode, and used as a fallback executor for
     * listener dispatch. setTaskScheduler moves the task's registration from the old scheduler to
     * the new one.
     */
    private NodeThreadExecutor<?> taskScheduler;
    /**
     * Copy-on-write, so a dispatch iterating on another thread works on a snapshot while listeners
     * are added or removed.
     */
    private final CopyOnWriteArrayList<ProcessListener> listeners;

    private PaperDetectResult input;
    @Nullable
    private Object processor;
    private String tag;
    private String bizId;
    private Executor executor;
    @Deprecated
    private boolean legacy;
    private boolean reusable;
    private boolean cancelable = true;
    private Date startTime;
    @Nullable
    private String label;
    @Nullable
    private String errorCode;
    /**
     * Zero by default. It is passed unchanged into every scheduled request.
     */
    private long timeout = 0;
    private ProcessChain.NodeRegistry<?> nodeRegistry;
    private String paperId;

    /**
     * Key under which NodeStateManager shares a NodeState between tasks. prepareContext reads from
     * it and may store into it.
     */
    private String cacheKey;
    /** Larger runs first among waiting tasks; background collection uses a negative one. */
    private long priority;
    @Nullable
    private String category;
    /** Work the user does not wait for (stats, collection). */
    private boolean background;

    /**
     * Set at most once by tryCancel. executeNode checks it each time it advances to the next node.
     */
    private boolean cancelRequested = false;
    private int state = TaskState.IDLE;
    /**
     * Despite its name, this is set once, when the first scheduled node reports onStart. Every
     * later request then carries that value.
     */
    private Date finishTime;

    /**
     * Guards startNode, runningNode and currentNode. It is separate from the monitor on this,
     * which executeNode, tryCancel, getFinishTime and the listener snapshot use.
     */
    private final Object lock = new Object();
    private final List<String> nodeNames = new ArrayList<>();
    /**
     * Starts at -1 so that the first provided node gets process index 0.
     */
    private int nodeIndex = -1;

    @NonNull
    private final StateRecorder stateRecorder = new StateRecorder();

    /**
     * The order of these values matters. tryCancel treats any state up to WAIT_FOR_START as not
     * yet started.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskState {
        int IDLE = 0;
        int WAIT_FOR_START = 1;
        int PROCESSING = 2;
        int SUCCESS = 3;
        int FAIL = 4;
        int CANCELED = 5;
    }

    public int getState() {
        synchronized (lock) {
            return state;
        }
    }

    String describe() {
        // Keeps the last eight characters of the id, or the whole id if it is shorter. Example:
        // paper "p1", id ending "abcd1234", nodes A and B recorded and C current gives
        // "(p1:abcd1234)[A>B$C]".
        final String shortId = getTaskId().substring(Math.max(getTaskId().length() - 8, 0));
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(getPaperId()).append(":").append(shortId).append(")");
        builder.append("[");
        for (int i = 0; i < nodeNames.size(); i++) {
            builder.append(nodeNames.get(i));
            if (i != nodeNames.size() - 1) {
                builder.append(">");
            }
        }
        if (currentNode != null) {
            builder.append("$").append(currentNode.getNodeName());
        }
        builder.append("]");
        return builder.toString();
    }

    public PaperNodeTask(@NonNull ProcessChain<?, ?, ?> processChain) {
        this.taskId = generateTaskId();
        // Only the chain head is captured here. Everything else is configured through the fluent
        // setters before start.
        this.startNode = processChain.getHead();
        this.listeners = new CopyOnWriteArrayList<>();
    }

    @CallSuper
    protected <T extends PaperDetectResult> void prepareContext(T detectResult, IProcessNode.NodeContext<T> context) {
        context.globalData = detectResult;
        long currentTime = System.currentTimeMillis();
        String requestId = tag;
        String nodeName = detectResult.getName();
        int cameraId = detectResult.getIndex();
        // If no state exists yet for cacheKey, the new state is stored and later tasks reuse it.
        // If one exists, the new state is not stored; it copies the old data, but only when the
        // result has a non-empty name. It also copies elapsed time and timestamp, but only when
        // elapsed time is positive.
        NodeState otherState = NodeStateManager.getInstance().get(cacheKey);
        NodeState exitState = new NodeState(requestId, nodeName, cacheKey, cameraId, paperId, false, getTaskId());
        if (null == otherState) {
            NodeStateManager.getInstance().put(cacheKey, exitState);
        }
        // Assigned after the put, but it is the same object, so a freshly stored state also
        // carries this id.
        exitState.id = detectResult.getId();
        if (otherState != null) {
            if (StringUtils2.isNotEmpty(nodeName)) {
                exitState.data = otherState.data;
            }
            if (otherState.elapsedTime > 0) {
                exitState.elapsedTime = otherState.elapsedTime;
                exitState.timestamp = otherState.timestamp;
            }
        }
        context.extras = exitState;

        context.tag = nodeName;
        // For image results, the image's own timestamp overrides any timestamp copied above.
        if (detectResult instanceof BaseImageInfo) {
            exitState.timestamp = ((BaseImageInfo) detectResult).getTimestamp();
        }
        detectResult.setNodeData(context.extras.getData());
        context.requestId = requestId;
        context.sessionId = bizId;
        // The context's taskId comes from the configured input's name. It stays unset when only
        // the start argument was given.
        if (input != null) {
            context.taskId = input.getName();
        }
    }


    public boolean isCancelRequested() {
        return cancelRequested;
    }

    public boolean isFinished() {
        // Reads state without taking lock. CANCELED, SUCCESS and FAIL all count as finished.
        return state == TaskState.CANCELED || state == TaskState.SUCCESS || state == TaskState.FAIL;
    }

    public boolean isPaused() {
        return false;
    }

    @Deprecated
    public boolean isLegacy() {
        return this.legacy;
    }

    boolean isReusable() {
        return reusable;
    }

    /**
     * The result callback is invoked synchronously on the calling thread, before any listener.
     * Listeners run on the explicit executor if set, otherwise the current task scheduler,
     * otherwise ThreadManager.
     */
    protected void dispatchToListeners(ValueConsumer<ProcessListener> consumer, boolean oneShot) {
        if (resultCallback != null) {
            consumer.accept(resultCallback);
        }
        Runnable runnable = () -> {
            Iterator<ProcessListener> iter;
            // The iterator is a snapshot, so a listener added after this point misses the event.
            synchronized (PaperNodeTask.this) {
                iter = listeners.iterator();
            }

            List<ProcessListener> messagsArray = new ArrayList<>();

            while (iter.hasNext()) {
                try {
                    ProcessListener listener = iter.next();
                    // In one-shot mode every listener visited is removed afterwards, including one
                    // whose callback threw.
                    if (oneShot) {
                        messagsArray.add(listener);
                    }
                    if (listener != null) {
                        consumer.accept(listener);
                    }
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
            synchronized (PaperNodeTask.this) {
                if (messagsArray.size() > 0) {
                    listeners.removeAll(messagsArray);
                }
            }
        };

        if (executor != null) {
            executor.execute(runnable);
        } else {
            if (taskScheduler != null) {
                taskScheduler.execute(runnable);
            } else {
                ThreadManager.execute(runnable);
            }
        }
    }

    protected void onFinished() {
    }

    public <T extends PaperDetectResult> void start(@Nullable T detectResult) {
        // Only one run at a time: while a node is running, a second start is logged and ignored.
        synchronized (lock) {
            if (runningNode != null) {
                PaperTaskLog.logError(PaperTaskLog.logTag, "%s : is running", describe());
                Logger2.fail();
                return;
            }
        }

        IProcessNode.NodeContext nodeContext = new IProcessNode.NodeContext<>();
        // A processor takes precedence over any detect input. Its NodeState is created fresh and
        // is never stored in NodeStateManager.
        if (processor != null) {
            // A page editor's chain works on the editor itself.
            nodeContext.globalData = processor;
            nodeContext.requestId = tag;
            nodeContext.sessionId = bizId;
            nodeContext.extras = new NodeState(tag, null, cacheKey, 0, paperId, false, getTaskId());
        } else {
            Logger2.assertTrue(detectResult != null || input != null);
            // The input from setInput takes precedence over the argument passed to start.
            prepareContext(input != null ? input : detectResult, nodeContext);
        }
        resultHolder = nodeContext;

        StartEvent startEvent = new StartEvent();
        dispatchToListeners(startEvent, false);

        // A null begin node with success true makes executeNode start from the chain head.
        executeNode(null, null, true, nodeContext, null);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     */
    public void removeListener(ProcessListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    private void recordNodeName(@NonNull IProcessNode node) {
        nodeNames.add(node.getNodeName());
    }

    /**
     * Picks the next step as follows. With no begin node and success, it takes the head. With a
     * begin node, it takes that node's successor. With no begin node and a failure, there is no
     * next step, which is how the exception path forces a failed finish. Example: for the chain
     * ChainNode(S) → P1 → P2, start resolves S, skips ahead and schedules P1's node with index 0.
     * Its completion calls back with P1 and schedules P2's node with index 1. P2's completion
     * finds no successor and dispatches NodeFinishEvent(true).
     */
    protected synchronized <Input> void executeNode(@Nullable ProcessChain.ProcessNode<?> beginNode,
                                                    @Nullable IProcessNode<?, ?, ?> processedNode, boolean success,
                                                    @NonNull IProcessNode.NodeContext context, @Nullable Input data) {
        ProcessChain.ProcessNode nowNode = null;
        IProcessNode<?, ?, ?> node;
        synchronized (lock) {
            if (beginNode == null && success) {
                nowNode = startNode;
            } else if (beginNode != null) {
                nowNode = beginNode.getNext();
            }

            // Chain markers only select the scheduler for the nodes that follow. An unresolved
            // marker is logged and the current scheduler is kept.
            while (nowNode instanceof ProcessChain.ChainNode) {
                ProcessChain.ChainNode chainNode = (ProcessChain.ChainNode) nowNode;
                final NodeThreadExecutor<?> scheduler = chainNode.resolve(nodeRegistry);
                if (scheduler != null) {
                    setTaskScheduler(scheduler);
                } else {
                    Logger2.warn(String.format(Locale.CHINA, "execute [%s] not exist", chainNode.getName()));
                }
                nowNode = chainNode.getNext();
            }

            // Cancellation is checked before the end-of-chain check, so a cancel wins even when
            // the last node just succeeded.
            if (cancelRequested) {
                resetNodes();
                dispatchToListeners(new NodeCancelEvent(processedNode), true);
                context.recycleAll();
                return;
            }

            if (nowNode == null || !success) {
                resetNodes();
                dispatchToListeners(new NodeFinishEvent(success, processedNode), true);
                context.recycleAll();
                return;
            }

            this.runningNode = nowNode;
            try {
                // prepare runs before process, and both run under lock.
                nowNode.prepare(data, context);
                node = nowNode.process(data, context);
                this.currentNode = node;
                Logger2.assertTrue(node != null);
                recordNodeName(node);
            } catch (Exception e) {
                // A node that cannot be provided ends the task as failed. The re-entrant call with
                // success false goes straight to the finish branch.
                PaperTaskLog.logError(PaperTaskLog.logTag, String.format(Locale.CHINA, "%s provide node exception (class: %s) \n %s ", describe(), nowNode.getClass().getCanonicalName(), Log.getStackTraceString(e)));
                setErrorCode("provide_node_exception");
                executeNode(null, currentNode, false, context, null);
                return;
            }
        }

        final ProcessChain.ProcessNode<?> lastNode = nowNode;
        // Taken before scheduling, so timeCost below includes any time spent waiting in the
        // scheduler queue.
        final long nodeStartTime = System.currentTimeMillis();
        final IProcessNode _node = node;
        NodeThreadExecutor.SchedulerCallback<Object> callback = new NodeThreadExecutor.SchedulerCallback<Object>() {
            @Override
            public void onStart() {
                synchronized (PaperNodeTask.this) {
                    if (null == finishTime) {
                        finishTime = new Date();
                        onFinished();
                    }
                }
                PaperTaskLog.logNodeStart(getTaskId(), _node);
            }

            @Override
            public void onFinish(boolean success, @NonNull IProcessNode.NodeContext nodeContext, Object data) {
                // Listeners receive the node's start event only here, together with its output
                // event, after the node has finished. The output event is skipped when the node's
                // finish message id is Integer.MIN_VALUE.
                dispatchOn(new NodeStartEvent(_node));
                if (_node.getFinishMessageId() != Integer.MIN_VALUE) {
                    dispatchOn(new NodeOutputEvent(_node, data));
                }

                long timeCost = System.currentTimeMillis() - nodeStartTime;
                context.extras.recordTime(_node.getNodeName(), _node.timeHolder());
                PaperTaskLog.logNodeFinish(success, describe(), _node);

                Object obj = nodeContext.legacyData;
                BaseImageInfo imageInfo = obj instanceof BaseImageInfo ? (BaseImageInfo) obj : null;
                if (_node.isEnableStat()) {
                    final HashMap environment = _node.getStatInfo();
                    PaperStats.statNodeProcess(success, PaperNodeTask.this, imageInfo, _node, timeCost, environment);
                }
                // A node that enables errors lets the chain continue even after it reports
                // failure.
                success |= _node.isErrorEnable();
                final ProcessChain.ProcessNode<?> nowNode = lastNode;
                // Runs on the scheduler's callback thread and advances from the chain entry that
                // produced this node.
                executeNode(nowNode, _node, success, nodeContext, data);
            }
        };

        this.currentNode.setProcessIndex(++nodeIndex);
        final NodeThreadExecutor.SchedulerRequest<Object, Object> request =
                new NodeThreadExecutor.SchedulerRequest<>(getTaskId(), node, context, data, callback)
                        .withPaperId(getPaperId())
                        .withStartTime(startTime)
                        .withFinishTime(getFinishTime())
                        .withTimeout(getTimeout());
        this.taskScheduler.schedule(request);
    }

    /**
     * Acts only once, and only when the task is cancelable. Before processing starts, the task
     * becomes CANCELED at once and a TaskCanceledEvent is sent. While processing, only the current
     * node is cancelled, and the chain stops at its next step with a NodeCancelEvent. In a
     * finished state it returns false, but the request flag stays set.
     */
    synchronized boolean tryCancel() {
        if (cancelable && !cancelRequested) {
            cancelRequested = true;
            if (this.state <= TaskState.WAIT_FOR_START) {
                setState(TaskState.CANCELED);
                resetNodes();
                dispatchToListeners(new TaskCanceledEvent(), true);
                return true;
            }
            if (this.state == TaskState.PROCESSING) {
                if (this.currentNode != null) {
                    this.currentNode.cancel();
                }
                return true;
            }
        }
        return false;
    }

    public boolean cancel() {
        return tryCancel();
    }

    private void dispatchOn(ValueConsumer<ProcessListener> consumer) {
        dispatchToListeners(consumer, false);
    }

    private void resetNodes() {
        synchronized (lock) {
            this.startNode = null;
            this.currentNode = null;
            this.runningNode = null;
        }
    }

    public void setState(int state) {
        // Setting the current state again does nothing. Otherwise the recorder logs an exit from
        // the old state followed by an entry into the new one.
        if (this.state == state) {
            return;
        }
        PaperTaskLog.logInfo(PaperTaskLog.logTag, "%s : change state from %s to %s", describe(), stateName(this.state), stateName(state));
        final int oldState = this.state;
        stateRecorder.recordExit(oldState);
        this.state = state;
        stateRecorder.recordEnter(state);
    }

    public String stateName(@TaskState int state) {
        switch (state) {
            case TaskState.IDLE:
                return "IDEL";
            case TaskState.WAIT_FOR_START:
                return "WAIT_FOR_START";
            case TaskState.PROCESSING:
                return "PROCESSING";
            case TaskState.SUCCESS:
                return "SUCCESS";
            case TaskState.FAIL:
                return "FAIL";
            case TaskState.CANCELED:
                return "CANCELED";
            default:
                return "UNKNOWN";
        }
    }

    public static String generateTaskId() {
        // A random UUID in its string form, so ids are distinct per task.
        return UUID.randomUUID() + "";
    }

    @NonNull
    public List<WeakReference<PaperNodeTask>> getDependents() {
        synchronized (dependents) {
            return new ArrayList<>(dependents);
        }
    }

    private void addDependent(PaperNodeTask task) {
        synchronized (dependents) {
            dependents.add(new WeakReference<>(task));
        }
    }

    public PaperDetectResult getInput() {
        return input;
    }

    public String getTag() {
        return tag;
    }

    @NonNull
    public List<WeakReference<PaperNodeTask>> getDependencies() {
        synchronized (dependencies) {
            return new ArrayList<>(dependencies);
        }
    }

    Date getStartTime() {
        return startTime;
    }

    @Nullable
    private synchronized Date getFinishTime() {
        return finishTime;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    String getErrorCode() {
        return errorCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTimeout() {
        return timeout;
    }

    public IProcessNode.NodeContext<?> getResultHolder() {
        return resultHolder;
    }

    public String getCurrentNodeName() {
        return currentNode != null ? currentNode.getNodeName() : "error";
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getPaperId() {
        return paperId;
    }

    public String describePath() {
        // Each name is followed by an arrow, so nodes A and B give "[A->B->]", and no nodes give
        // "[]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < nodeNames.size(); i++) {
            builder.append(nodeNames.get(i)).append("->");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * A null reference or an already-cleared referent is ignored. Otherwise the reference is
     * appended without any duplicate check, and this task is added to the other task's dependents.
     */
    public PaperNodeTask addDependency(WeakReference<PaperNodeTask> weakReference) {
        if (weakReference == null) {
            return this;
        }
        final PaperNodeTask task = weakReference.get();
        if (task == null) {
            return this;
        }
        synchronized (dependencies) {
            dependencies.add(weakReference);
        }

        if (isCircularDependent()) {
            Logger2.warn("exist circular dependent");
        }

        task.addDependent(this);
        return this;
    }

    @NonNull
    public StateRecorder getStateRecorder() {
        return stateRecorder;
    }

    /**
     * Forwards to the general overload, so finish listeners share the same list and dispatch
     * rules.
     */
    public PaperNodeTask addListener(ProcessListener.FinishListener listener) { return addListener((ProcessListener) listener); }

    public PaperNodeTask addListener(ProcessListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
        return this;
    }

    public <T extends PaperDetectResult> PaperNodeTask setInput(@Nullable T detectResult) {
        this.input = detectResult;
        return this;
    }

    @Nullable
    public Object getProcessor() {
        return processor;
    }

    /** The object the chain's nodes work on (their global data) when the task has no detect input. */
    public PaperNodeTask setProcessor(@Nullable Object processor) {
        this.processor = processor;
        return this;
    }

    public PaperNodeTask setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PaperNodeTask setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public PaperNodeTask setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public PaperNodeTask setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    void setErrorCode(@Nullable String errorCode) {
        this.errorCode = errorCode;
    }

    public void setNodeRegistry(ProcessChain.NodeRegistry<?> nodeRegistry) {
        this.nodeRegistry = nodeRegistry;
    }

    void setResultCallback(@Nullable ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Deprecated
    public PaperNodeTask setLegacy(boolean legacy) {
        this.legacy = legacy;
        return this;
    }

    public PaperNodeTask setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    PaperNodeTask setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public PaperNodeTask setPaperId(String paperId) {
        this.paperId = paperId;
        return this;
    }

    public PaperNodeTask setPriority(long priority) {
        this.priority = priority;
        return this;
    }

    public long getPriority() {
        return priority;
    }

    public PaperNodeTask setCategory(@Nullable String category) {
        this.category = category;
        return this;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    public PaperNodeTask setBackground(boolean background) {
        this.background = background;
        return this;
    }

    public boolean isBackground() {
        return background;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setTaskScheduler(@NonNull NodeThreadExecutor<?> scheduler) {
        if (this.taskScheduler != null) {
            this.taskScheduler.unregister(getTaskId());
        }
        this.taskScheduler = scheduler;
        this.taskScheduler.register(getTaskId());
    }

    private boolean isCircularDependent() {
        return false;
    }
}
