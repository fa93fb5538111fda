/*
 * Coordinates the processing of one result page. A commit turns pending model changes into a task
 * from a PaperProcessChain, runs one such task at a time, and feeds its outcome back into the
 * model, the page list and any waiting futures. Each instance method first checks the static
 * ISurgeon hook and, when it supports that method's index, hands the call to it instead. The
 * current task, the completers, the cached check future and the state waiters are guarded by the
 * model's lock. A commit either starts a task, flags a rerun while one is running, or completes
 * the waiters at once, and after each finished task commitChange decides whether another task
 * follows.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.domain.model.TaskProcessState;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestProcessor;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import pagesplit.CancelRequest;
import pagerequest.PaperPageRequestManager;
import pagerequest.PaperProcessListener;
import split.SessionState;
import study.split.core.PaperFinishTask;
import study.split.core.PaperFinisher;
import study.split.core.SplitStrategy;
import app.paper.edit.PaperNodeTaskAdapter;
import app.paper.edit.PaperNodeTaskApi;
import app.paper.edit.PaperTaskListener;
import app.paper.edit.PaperTaskScheduler;
import processchain.PaperProcessChain;
import executor.ExecutorHolder;

public class PaperPage {
    /**
     * Shared by all instances: when it is set and supports a method's string index, that method
     * forwards its arguments to surgeon$dispatch and returns the dispatched result instead of
     * running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Kind of pending work; getTaskType maps a model that shouldPrompt to MAIN_TASK and otherwise
     * returns null, meaning nothing is left to process.
     */
    private enum TaskType {
        PRE_TASK,
        MAIN_TASK
    }

    @NonNull
    private final PaperPageModelInternal model;
    /**
     * Task created by the latest commit and not yet finished; setCurrentTask and bindTask set it,
     * commitChange clears it, and it is read or changed only under the model lock.
     */
    private PaperNodeTaskApi currentTask;
    /**
     * Creates and starts the tasks for this page and builds their TaskParam when they finish;
     * release cancels it.
     */
    private final PaperProcessChain taskScheduler;
    /**
     * Cached future from getCheckFinishFuture, handed to every caller until callbackAllFinish
     * clears it.
     */
    private ListenableFuture<Boolean> checkFuture;

    /**
     * Completes the check-finish future; it is stored through setProcessFinishCompleter and is
     * completed and then dropped by callbackAllFinish.
     */
    private CallbackToFutureAdapter.Completer<Boolean> processFinishCompleter;
    /**
     * Stored through setPrepareCompleter; callPrepareCompleter sets it to true and then clears it.
     */
    private CallbackToFutureAdapter.Completer<Boolean> prepareCompleter;
    /**
     * Supplies the filter session, the business id used for each task's tag, and the config bound
     * to cancel requests.
     */
    private final EditResultConfig owner;
    /**
     * Applies the page operation carried by a finished task's TaskParam to the page list.
     */
    private final PagesManageManipulator pagesManipulator;
    private ListenableFuture<Boolean> initFuture;

    /**
     * Timeout handed to each new task in commitTask; setDeadline replaces it and also pushes the
     * new value to the running task.
     */
    private long taskFlags = 68719476736L;
    /**
     * Weak reference bound to each new task; setNodeTask replaces it, so later tasks get the node
     * task that was set last.
     */
    @Deprecated
    private WeakReference<PaperNodeTask> taskRef;

    /**
     * One pending finisher per split strategy, kept until completeStates finds that it accepts a
     * task result.
     */
    @NonNull
    private final HashMap<SplitStrategy, PaperFinisher> stateWaiters = new HashMap<>();

    /**
     * The request manager is built with the given observers and then wrapped in the process chain,
     * so the chain this page uses carries those listeners.
     */
    public PaperPage(@NonNull EditResultConfig resultConfig,
                     @NonNull PaperPageModelInternal model,
                     @NonNull PaperTaskScheduler taskScheduler,
                     @NonNull PagesManageManipulator manipulator,
                     @NonNull List<PaperProcessListener> listeners) {
        this.model = model;
        PaperPageRequestManager manager = new PaperPageRequestManager(model, resultConfig, taskScheduler);
        manager.addObservers(listeners);
        this.taskScheduler = new PaperProcessChain(model, resultConfig, manager, taskScheduler);
        owner = resultConfig;
        pagesManipulator = manipulator;
        // Requested at construction and never reassigned, so getInitFuture always returns a
        // future.
        initFuture = CallbackToFutureAdapter.getFuture(new PrepareTaskCallback(this));
    }

    /**
     * Records a newly created task and marks the model as waiting; bindTask later marks the model
     * processing when the task starts.
     */
    private void setCurrentTask(PaperNodeTaskApi task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, task});
            return;
        }
        synchronized (model.getLock()) {
            currentTask = task;
            model.markWaitStart();
        }
    }

    /**
     * A null result means there is nothing to prompt; isIdle, commitTask and commitChange all read
     * it as no pending work.
     */
    @Nullable
    private TaskType getTaskType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (TaskType) surgeon.surgeon$dispatch("11", new Object[]{this});
        } else {
            if (model.shouldPrompt()) {
                return TaskType.MAIN_TASK;
            } else {
                return null;
            }
        }
    }

    public ListenableFuture<Boolean> getInitFuture() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("10", new Object[]{this});
        } else {
            synchronized (model.getLock()) {
                return initFuture;
            }
        }
    }

    /**
     * The request's own EditRequestProcessor runs only when canApplyUpdate accepts the request and
     * a processor is set. In every other case the callback receives CONTINUE right away.
     */
    public void handleEditRequest(@NonNull EditUpdateRequest request, @NonNull ValueCallback2<EditRequestCallback.Next> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, request, callback});
        } else if (canApplyUpdate(request)) {
            EditRequestProcessor processTask = request.getProcessTask();
            if (processTask != null) {
                processTask.process(request, getPageModel(), callback);
                return;
            }
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
        } else {
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
        }
    }

    /**
     * Marks the model dirty and cancels the chain's tasks first, then releases the model and
     * clears its bitmaps and state.
     */
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this});
            return;
        }
        model.setDirty(true);
        taskScheduler.cancel();
        model.release();
        model.clearBitmaps();
        model.clearState();
    }

    /**
     * Registers the listener with a null executor, unlike addListener, which passes its executor
     * through.
     */
    public void setModelListener(PageUpdateListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
        } else {
            model.registerListener(listener, null);
        }
    }

    /**
     * Only stores a weak reference; commitTask binds it to each task it starts from then on.
     */
    @Deprecated
    public void setNodeTask(PaperNodeTask task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, task});
        } else {
            taskRef = new WeakReference<>(task);
        }
    }

    public void addListener(PageUpdateListener listener, Executor doroutinesExecutor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener, doroutinesExecutor});
        } else {
            model.registerListener(listener, doroutinesExecutor);
        }
    }

    /**
     * Only a current task wrapped in PaperNodeTaskAdapter can be cancelled. Its param is marked
     * cancelable before the node task's cancel runs, and the result of that cancel is returned.
     * The method returns false when there is no current task or the task is not an adapter.
     */
    public boolean tryCancelTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return ((Boolean) surgeon.surgeon$dispatch("32", new Object[]{this})).booleanValue();
        } else {
            synchronized (model.getLock()) {
                if (currentTask == null) {
                    return false;
                } else if (!(currentTask instanceof PaperNodeTaskAdapter)) {
                    return false;
                } else {
                    PaperNodeTask nodeTask = ((PaperNodeTaskAdapter) currentTask).getNodeTask();
                    currentTask.getTaskParam().setCancelable(true);
                    return nodeTask.cancel();
                }
            }
        }
    }

    /**
     * The deadline is kept for tasks created later and, under the lock, is also applied to the
     * task that is already current.
     */
    public void setDeadline(long deadline) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, deadline});
            return;
        }
        synchronized (model.getLock()) {
            taskFlags = deadline;
            PaperNodeTaskApi localCurrent = currentTask;
            if (localCurrent != null) {
                localCurrent.setTimeout(deadline);
            }
        }
    }

    /**
     * True when model.checkConflict accepts the request; handleEditRequest uses this to decide
     * whether to run the request's processor.
     */
    public boolean canApplyUpdate(@NonNull EditUpdateRequest editRequest) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return ((Boolean) surgeon.surgeon$dispatch("28", new Object[]{this, editRequest})).booleanValue();
        } else {
            return model.checkConflict(editRequest);
        }
    }

    @NonNull
    public PaperResultPage getPageModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (PaperResultPage) surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            return model;
        }
    }

    /**
     * commitNow, commitWithUpdate and commitWithAutoFlag all lead to commitTask. Only
     * commitWithAutoFlag(true) sets force, and force matters only when the last result FAILED and
     * nothing is pending.
     */
    public void commitNow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this});
        } else {
            commitTask(false, null);
        }
    }

    public void commitWithUpdate(EditUpdateRequest updateRequest) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, updateRequest});
        } else {
            commitTask(false, updateRequest);
        }
    }

    public void commitWithAutoFlag(boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, b});
        } else {
            commitTask(b, null);
        }
    }

    /**
     * First the pending state is cleared and an optional snapshot taken. Then the request is
     * written into the model and passed to its dispatcher's proceed, all before the commit that
     * starts a task for it. When that task completes, onCompleted dispatches the result back to
     * this same request.
     */
    public void applyUpdate(EditUpdateRequest updateRequest, boolean trace) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, updateRequest, trace});
            return;
        }
        model.clearPendingState();
        if (trace) {
            model.snapshotNode();
        }
        recordUpdate(updateRequest);
        updateRequest.getDispatcher().proceed(updateRequest);
        commitWithUpdate(updateRequest);
    }

    /**
     * Writes the request into the model without starting any task.
     */
    public void recordUpdate(EditUpdateRequest updateRequest) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, updateRequest});
        } else {
            model.applyRequest(updateRequest);
        }
    }

    /**
     * When the page is idle, this returns an already completed TRUE future and caches nothing.
     * Otherwise it creates one future through PageProcessTask and returns that same instance to
     * every caller until callbackAllFinish clears it.
     */
    @NonNull
    public ListenableFuture<Boolean> getCheckFinishFuture() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("7", new Object[]{this});
        } else {
            synchronized (model.getLock()) {
                if (PaperTaskLog.isDevRelease) {
                    PaperTaskLog.logDebug("PaperPage", "[%d] check apply finish exit_check_future:%b task_state:%s trigger %b",
                            model.getPageSize(), (checkFuture == null), model.getProcessState(), model.shouldPrompt());
                }
                if (checkFuture == null) {
                    if (isIdle()) {
                        return Futures.immediateFuture(Boolean.TRUE);
                    }
                    ListenableFuture<Boolean> future = CallbackToFutureAdapter.getFuture(new PageProcessTask(this));
                    checkFuture = future;
                    return checkFuture;
                } else {
                    return checkFuture;
                }
            }
        }
    }

    /**
     * Returns the owner config's context, or null when there is no owner.
     */
    public FilterSession getOwnerHost() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (FilterSession) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        if (owner != null) {
            return owner.getContext();
        }
        return null;
    }

    /**
     * Stores the completer that callbackAllFinish later completes; the returned string serves as
     * the debug tag a CallbackToFutureAdapter resolver returns from attachCompleter.
     */
    public static Object setProcessFinishCompleter(PaperPage paperPage, CallbackToFutureAdapter.Completer completer) {
        paperPage.processFinishCompleter = completer;
        return "process_finish";
    }

    /**
     * Stores the completer that callPrepareCompleter later sets to true; the returned string
     * serves as that future's debug tag.
     */
    public static Object setPrepareCompleter(PaperPage paperPage, CallbackToFutureAdapter.Completer completer) {
        paperPage.prepareCompleter = completer;
        return "prepare_task";
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public PaperPageModelInternal getModelInternal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (PaperPageModelInternal) surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            return model;
        }
    }

    /**
     * Static access used by the anonymous task listener in commitTask to build the finished task's
     * TaskParam.
     */
    static PaperProcessChain getTaskScheduler(PaperPage paperPage) {
        return paperPage.taskScheduler;
    }

    /**
     * The page counts as idle when the model is released, or when it is IDEAL with nothing to
     * prompt; commitChange and getCheckFinishFuture use this to tell whether all work is done.
     */
    private boolean isIdle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Boolean) surgeon.surgeon$dispatch("9", new Object[]{this})).booleanValue();
        }
        return model.isReleased()
                || (model.getProcessState() == TaskProcessState.IDEAL && getTaskType() == null);
    }

    /**
     * Keeps one finisher per strategy. A new finisher is first offered the current result, which
     * counts as success when the info state is SUCCESS. If it accepts, it is completed now,
     * outside the lock, and not stored; otherwise it waits in stateWaiters for completeStates. An
     * existing finisher is returned as it is, without being offered the result again.
     */
    public PaperFinisher getStateFuture(@NonNull SplitStrategy strategy) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (PaperFinisher) surgeon.surgeon$dispatch("8", new Object[]{this, strategy});
        } else {
            boolean completeNow = false;
            PaperFinisher finisher;
            synchronized (model.getLock()) {
                finisher = stateWaiters.get(strategy);
                if (finisher == null) {
                    finisher = new PaperFinishTask(strategy);
                    completeNow = finisher.tryAccept(model.getInfo().getState() == PageUpdateResult.SUCCESS, model);
                    if (!completeNow) {
                        stateWaiters.put(strategy, finisher);
                    }
                }
                if (PaperTaskLog.isDevRelease) {
                    PaperTaskLog.logDebug("PaperPage", "[%d] check state %s finish exit_check_future:%b task_state:%s trigger %b , %s ",
                            model.getPageSize(), strategy.getName(), (checkFuture == null), model.getProcessState(), model.shouldPrompt(),
                            !completeNow ? "should wait finish" : "call back now");
                }
            }
            // Completion runs only after the lock has been released.
            if (completeNow) {
                finisher.complete();
            }
            return finisher;
        }
    }

    /**
     * Offers a finished task's success to every waiting finisher, removes the ones that accept,
     * and completes them after leaving the lock. For example, with waiters A and B where only A
     * accepts, A completes now and B stays for the next task.
     */
    private void completeStates(boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, b});
            return;
        }
        // LinkedHashMap keeps the completions in the order in which the waiters were found.
        LinkedHashMap<SplitStrategy, PaperFinisher> finisherMap = new LinkedHashMap<>();
        synchronized (model.getLock()) {
            for (Map.Entry<SplitStrategy, PaperFinisher> entry : stateWaiters.entrySet()) {
                PaperFinisher newFinisher = entry.getValue();
                SplitStrategy strategy = entry.getKey();
                if (newFinisher.tryAccept(b, model)) {
                    finisherMap.put(strategy, entry.getValue());
                }
            }
            // Removal happens in a second loop because removing entries while iterating the entry
            // set would throw ConcurrentModificationException.
            for (SplitStrategy strategy : finisherMap.keySet()) {
                stateWaiters.remove(strategy);
            }
        }
        if (finisherMap.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<SplitStrategy, PaperFinisher> entry : finisherMap.entrySet()) {
            entry.getValue().complete();
            if (PaperTaskLog.isDevRelease) {
                builder.append(entry.getKey().getName()).append(",");
            }
        }
        if (PaperTaskLog.isDevRelease) {
            PaperTaskLog.logDebug("PaperPage", "[%d] state (%s) finish callback ", model.getPageSize(), builder.toString());
        }
    }

    /**
     * Reads the completer in one locked section and sets it between two locked sections rather
     * than inside one, so this method does not run the future's listeners from within them.
     */
    private void callPrepareCompleter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this});
            return;
        }
        CallbackToFutureAdapter.Completer<Boolean> localCompleter;
        synchronized (model.getLock()) {
            localCompleter = prepareCompleter;
        }
        if (localCompleter != null) {
            localCompleter.set(true);
        }
        synchronized (model.getLock()) {
            // The identity check keeps a completer stored during the set call from being dropped.
            if (localCompleter == prepareCompleter) {
                prepareCompleter = null;
            }
        }
    }

    /**
     * Under the lock, a running task (state not IDEAL) only flags whether a rerun is needed. With
     * nothing pending, the prepare and finish waiters complete with true unless the call is forced
     * and the last result FAILED. In that forced case checkRetry is asked: a non-null result
     * completes the waiters the same way, while null starts a task. A new task is created and
     * recorded before the lock is released, then configured and started outside it.
     */
    private void commitTask(boolean force, EditUpdateRequest updateRequest) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, force, updateRequest});
            return;
        }
        PaperNodeTaskApi changeTask;
        synchronized (model.getLock()) {
            TaskType type = getTaskType();
            if (model.getProcessState() != TaskProcessState.IDEAL) {
                PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: task is processing, set auto flag=%b only ", model.getPageSize(), type));
                // Only the flag is set; commitChange sees it when the running task finishes and
                // commits again.
                model.setFlagged((type != null));
                return;
            } else if (type == null) {
                if (model.getInfo().getState() != PageUpdateResult.FAILED || !force) {
                    PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: all expect state apply finish, callback now", model.getPageSize()));
                    callPrepareCompleter();
                    callbackAllFinish(true);
                    return;
                } else {
                    PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: retry fail", model.getPageSize()));
                    if ((model.checkRetry() != null)) {
                        PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: all expect state apply finish, callback now", model.getPageSize()));
                        callPrepareCompleter();
                        callbackAllFinish(true);
                        return;
                    }
                }
            }
            // Reached when the state is IDEAL and work is pending, or when a forced retry got null
            // from checkRetry.
            changeTask = taskScheduler.createTask();
            setCurrentTask(changeTask);
        }
        PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: start new task %s ", model.getPageSize(), changeTask.getTaskParam().getName()));
        // Each new task receives the current weak node-task reference, the deadline, a tag derived
        // from the owner's business id, and the shared executor.
        changeTask.bindTask(taskRef);
        changeTask.setTimeout(taskFlags);
        changeTask.setTag(EditFilterHelper.getDocType(owner.getBizId()));
        changeTask.setExecutor(ExecutorHolder.getExecutor());
        // The listener ties the task back to this page: onStart marks it processing, and
        // onCompleted folds its result into the page list and the model.
        changeTask.setListener(new PaperTaskListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onStart() {
                ISurgeon listenerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(listenerSurgeon, "1")) {
                    listenerSurgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                bindTask(changeTask);
            }

            @Override
            public void onCompleted(boolean success) {
                ISurgeon listenerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(listenerSurgeon, "3")) {
                    listenerSurgeon.surgeon$dispatch("3", new Object[]{this, success});
                    return;
                }
                // The param is built and its page operation applied before commitChange clears
                // currentTask and updates the model.
                TaskParam updateParam = getTaskScheduler(PaperPage.this).buildTaskParam(changeTask, success);
                applyTaskParam(updateParam);
                commitChange(changeTask, updateParam, success);
                // The request's dispatcher hears the success flag after commitChange. It gets a
                // request_canceled reason when the adapter's node task had a cancel requested;
                // commits without a request skip this step.
                EditUpdateRequest referToRequest = updateRequest;
                if (referToRequest != null) {
                    if (changeTask instanceof PaperNodeTaskAdapter
                            && ((PaperNodeTaskAdapter) changeTask).getNodeTask().isCancelRequested()) {
                        referToRequest.getDispatcher().dispatch(success, referToRequest, new EditRequestCallback.ErrorReason("request_canceled"));
                    } else {
                        referToRequest.getDispatcher().dispatch(success, referToRequest, null);
                    }
                }
            }
        });
        taskScheduler.startTask(changeTask);
    }

    /**
     * True while a process-finish completer is stored, which commitChange takes to mean that
     * someone is waiting for all work to end.
     */
    private boolean hasProcessFinishListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return ((Boolean) surgeon.surgeon$dispatch("18", new Object[]{this})).booleanValue();
        }
        synchronized (model.getLock()) {
            return processFinishCompleter != null;
        }
    }

    /**
     * Runs after each task. Under the lock it clears currentTask and applies the param to the
     * model. It reruns when the page was flagged during the task, or when work remains and a
     * finish waiter exists; if idle it completes the finish future; otherwise it leaves the
     * remaining work for the next commit. Outside the lock it resolves the prepare completer, at
     * once on success or 100 ms later on failure, and then offers the result to the state waiters.
     */
    private void commitChange(PaperNodeTaskApi task, TaskParam updateParam, boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, task, updateParam, success});
            return;
        }
        synchronized (model.getLock()) {
            boolean shouldProcessNextTask = getTaskType() != null;
            PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: task finish %s success %b , next auto %b , has change %b",
                    model.getPageSize(), task.getTaskParam().getName(), success, model.isFlagged(), shouldProcessNextTask));
            currentTask = null;
            model.applyTaskParam(updateParam, success);
            if (model.isFlagged()) {
                model.setFlagged(false);
                // The nested commit re-enters the lock already held here; Java monitors are
                // reentrant, so this does not deadlock.
                commitTask(false, null);
            } else {
                if (isIdle()) {
                    callbackAllFinish(success);
                } else {
                    if (hasProcessFinishListener()) {
                        PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: still has change and someone listening to all finish future"
                                , model.getPageSize()));
                        commitTask(false, null);
                    } else {
                        PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: still has change , wait next commit action"
                                , model.getPageSize()));
                    }
                }
            }
        }
        if (success) {
            callPrepareCompleter();
        } else {
            ThreadManager.postDelayed(2, () -> callPrepareCompleter(), 100L);
        }
        completeStates(success);
    }

    /**
     * Returns false when there is no param or no operation. A manipulation result code of -1
     * resets the session state and hands the model a cancel request bound to the owner config. The
     * return value reports whether the manipulator succeeded.
     */
    private boolean applyTaskParam(TaskParam updateParam) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return ((Boolean) surgeon.surgeon$dispatch("16", new Object[]{this, updateParam})).booleanValue();
        }
        if (updateParam == null || updateParam.getOperation() == null) {
            return false;
        }
        PagesManageManipulator.OperationResult operationResult = pagesManipulator.manipulate(updateParam.getOperation());
        if (operationResult.getCode() == -1) {
            model.setSessionState(SessionState.RESET);
            CancelRequest cancelRequest = new CancelRequest.Builder().build();
            cancelRequest.bindConfig(owner);
            model.handleCancel(cancelRequest);
        }
        return operationResult.isSuccess();
    }

    /**
     * Completes any process-finish completer with the given result. It always drops that completer
     * and the cached check future, so the next getCheckFinishFuture call builds a fresh future.
     */
    private void callbackAllFinish(boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, b});
            return;
        }
        synchronized (model.getLock()) {
            if (processFinishCompleter != null) {
                PaperTaskLog.logInfo("PaperPage", String.format(Locale.CHINA, "[%d]commit change: all change finish"
                        , model.getPageSize()));
                processFinishCompleter.set(b);
            }
            processFinishCompleter = null;
            checkFuture = null;
        }
    }

    /**
     * Called from the task's onStart; it records the task and moves the model from the waiting
     * mark set in setCurrentTask to processing.
     */
    private void bindTask(PaperNodeTaskApi task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, task});
        } else {
            synchronized (model.getLock()) {
                currentTask = task;
                model.markProcessing();
            }
        }
    }

    /**
     * The id comes straight from the model.
     */
    @NonNull
    public String getPageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (String) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return model.getId();
    }
}
