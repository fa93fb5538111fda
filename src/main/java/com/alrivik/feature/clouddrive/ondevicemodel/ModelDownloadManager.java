/*
 * Keeps one entry per registered model name, holding its persisted update record, its download
 * tasks, its waiting prepare requests and its subscribers. Config results from the provider go
 * through applyConfig, which commits a new record through the store and supersedes tasks for other
 * packages. checkUpdate and startDownload then submit a download, and the downloader's observer
 * leads through dispatchTask, fetchLocal on the work executor and activate back on the io
 * executor. prepare and prepareWithOptions create a waiter with a 120-second timeout. runWhenReady
 * then verifies the installed package through verifyLocal and checkLocalResult and hands the
 * result to every queued listener. publishResult bumps a per-entry version so that subscriber
 * callbacks queued earlier drop stale updates.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.content.Context;

import com.uc.sdk.ulog.ULog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

/**
 * 端侧模型的注册、配置应用、下载安装、本地校验与订阅管理入口。
 *
 * <p>单个模型的状态只在 {@code ioExecutor} 上修改；文件校验在 {@code workExecutor} 上执行，回调在 {@code callbackExecutor} 上分发。</p>
 */
public final class ModelDownloadManager {
    private static final String TAG = "ModelDownloadManager";
    /**
     * Persists records and attempt files; commitRecord reads its integer result as 0 for success,
     * 2 for an unknown outcome and anything else for a failure.
     */
    private final ModelStore store;
    private final ModelConfigProvider configProvider;

    /**
     * Accepts download submissions; the object each submission returns is kept as the task's
     * listener and is later told the outcome or cast when the task is superseded.
     */
    private final ModelCallbacks downloader;
    private final Executor ioExecutor;
    private final Executor workExecutor;
    private final Executor callbackExecutor;
    /**
     * Takes a runnable and a delay in milliseconds; createWaiter uses it for the 120000 ms request
     * timeout.
     */
    private final BiConsumer<Runnable, Long> scheduler;
    /**
     * Global availability gate, always read through isSupplierTrue so that a throwing supplier
     * counts as unavailable.
     */
    private final BooleanSupplier available;
    /**
     * Gates new downloads in shouldUpdate and config fetches in refreshConfig, but not local
     * verification.
     */
    private final BooleanSupplier canUpdate;
    /**
     * Time source compared against 1800000, which is 30 minutes in milliseconds, for the retry
     * wait in shouldUpdate.
     */
    private final LongSupplier clock;
    /**
     * Keyed by model name; register fills it with putIfAbsent, and every public entry point looks
     * the name up here first.
     */
    private final Map<String, ModelEntry> models = new ConcurrentHashMap<>();
    /**
     * Checked by shouldUpdate and refreshConfig in addition to canUpdate.
     */
    private volatile boolean enabled = true;

    /**
     * Subscriber listener; the result is null whenever the model is unavailable, and the reason
     * then names why.
     */
    public interface ResultConsumer {
        void onUpdate(ModelResult result, String reason);
    }

    /**
     * One-shot outcome of a prepare call, delivered on the callback executor by finishPending.
     */
    public interface ModelCallback {
        void onSuccess(ModelResult result);

        void onFailure(String reason);
    }

    /**
     * The provider must be a CmsModelConfigProvider, because the constructor and later calls cast
     * it, so any other implementation fails with ClassCastException here.
     */
    ModelDownloadManager(ModelStore store, ModelConfigProvider configProvider,
                         ModelCallbacks downloader, Executor ioExecutor, Executor workExecutor,
                         Executor callbackExecutor, BiConsumer<Runnable, Long> scheduler,
                         BooleanSupplier available, BooleanSupplier canUpdate, LongSupplier clock) {
        this.store = store;
        this.configProvider = configProvider;
        this.downloader = downloader;
        this.ioExecutor = ioExecutor;
        this.workExecutor = workExecutor;
        this.callbackExecutor = callbackExecutor;
        this.scheduler = scheduler;
        this.available = available;
        this.canUpdate = canUpdate;
        this.clock = clock;
        // Config pushes for names that were never registered are ignored; a known entry applies
        // the config and may then start a download.
        ModelConfigProvider.ResultCallback callback = (name, result) -> {
            ModelEntry entry = models.get(name);
            if (entry != null) {
                applyConfig(entry, result);
                checkUpdate(entry);
            }
        };
        ((CmsModelConfigProvider) configProvider).subscribe(callback);
    }

    /**
     * Package-level accessor for helper classes that need to post back onto the state executor.
     */
    static Executor getIoExecutor(ModelDownloadManager manager) {
        return manager.ioExecutor;
    }

    static Executor callbackExecutor(ModelDownloadManager manager) {
        return manager.callbackExecutor;
    }

    /**
     * The observer of one submitted download: the downloader hands the prepared package (or the
     * failure) back to this manager's entry, task and attempt files.
     */
    static final class TaskCallbackHolder implements ModelCallbacks.Observer2 {
        final ModelDownloadManager manager;
        final ModelEntry entry;
        final ModelTask task;
        final ModelStore.AttemptFiles files;

        TaskCallbackHolder(ModelDownloadManager manager, ModelEntry entry, ModelTask task, ModelStore.AttemptFiles files) {
            this.manager = manager;
            this.entry = entry;
            this.task = task;
            this.files = files;
        }
    }

    /**
     * Static bridge so helper consumers can finish a task with an explicit notify flag.
     */
    static void completeTaskFor(ModelDownloadManager manager, ModelEntry entry, ModelTask task, String reason, boolean notify) {
        manager.completeTask(entry, task, reason, notify);
    }

    /**
     * Called once the download has a staged package; validity is checked again because the config
     * may have moved on while downloading, and a rejected work queue fails the task instead of
     * leaving it in phase 1.
     */
    static void dispatchTask(ModelDownloadManager manager, ModelEntry entry, ModelTask task, ModelStore.AttemptFiles files, Map map) {
        if (!manager.isTaskValid(entry, task)) {
            manager.failTask(entry, task, files, "SUPERSEDED");
        } else {
            try {
                manager.workExecutor.execute(() -> fetchLocal(manager, entry, task, files, map));
            } catch (RuntimeException e) {
                manager.failTask(entry, task, files, "WORK_QUEUE_FULL");
            }
        }
    }

    /**
     * Discarding the staged file is attempted first and a failure there is only logged. SUPERSEDED
     * does not notify, so a superseded attempt never adds a revision to the retry count.
     */
    private void failTask(ModelEntry entry, ModelTask task, ModelStore.AttemptFiles files, String reason) {
        try {
            store.discardStaged(entry.definition.getName(), files.stagingFile);
        } catch (IOException exception) {
            ULog.w(TAG, "清理模型暂存目录失败: " + entry.definition.getName(), exception);
        }
        if (task.listener != null) {
            task.listener.applyFlagAsync(false);
        }
        completeTask(entry, task, reason, !"SUPERSEDED".equals(reason));
    }

    /**
     * A model is usable only with a loaded record, no sticky error, no recall, a record that is
     * not finalized, a store that does not report it unavailable, the global gate open and its
     * definition enabled.
     */
    private boolean isModelUsable(ModelEntry entry) {
        return entry.update != null && entry.lastError == null && !entry.recalled && !entry.update.finalized
                && !store.isUnavailable(entry.definition.getName()) && isSupplierTrue(available)
                && entry.definition.isEnabled();
    }

    /**
     * Returns null when the config was applied or needed nothing, otherwise a failure reason.
     * Status 1 changes nothing, status 2 returns the provider's own reason, and status 3 recalls
     * the model.
     */
    private String applyConfig(ModelEntry entry, ModelConfigProvider.ConfigResult result) {
        if (result.status == 1) {
            return null;
        }
        if (result.status == 2) {
            return result.reason;
        }
        boolean recalled = result.status == 3;
        // Setting recalled first makes isModelUsable false, so supersedeOtherTasks stops every
        // task; ensureRecord below then persists the record as finalized.
        if (recalled) {
            entry.recalled = true;
            supersedeOtherTasks(entry);
            publishResult(entry, null, "RECALLED");
        }
        if (!ensureRecord(entry)) {
            return resolveFailureReason(entry);
        }
        // A recall counts as handled once the finalized record is committed.
        if (recalled) {
            return null;
        }
        if (!entry.definition.getName().equals(result.config.getName())) {
            return "WRONG_MODEL";
        }
        ModelUpdate update = entry.update;
        ModelSpec spec = result.config;
        // Nothing to do when the config's digest is already the target package with the same
        // identity. A config from cache is a no-op only while the record is neither finalized nor
        // recalled, so a cached config can revive a finalized record.
        ModelVersion candidate = update.findPackage(spec.getDigest());
        if (candidate != null && spec.getDigest().equals(update.packageName)
                && isSameIdentity(candidate.getIdentity(), spec)
                && (!result.fromCache || !update.finalized && !entry.recalled)) {
            return null;
        }
        boolean refreshOnly = result.fromCache;
        String name = spec.getName();
        // Compares against the record's own name, which is separate from the definition-name check
        // above.
        if (!update.name.equals(name)) {
            throw new IllegalArgumentException("Wrong model");
        }
        ModelVersion next = update.findPackage(spec.getDigest());
        long sequence = update.sequence;
        // An unseen digest becomes a new version built with the record's current sequence, and the
        // record's sequence then moves on; with sequence 5, the new version gets 5 and the record
        // stores 6. The MAX_VALUE check stops that increment from overflowing.
        if (next == null) {
            if (sequence == Long.MAX_VALUE) {
                throw new IllegalStateException("Model sequence exhausted");
            }
            next = new ModelVersion(spec, sequence, null, Collections.emptyList(), 0, 0);
            sequence++;
        } else {
            next = next.withIdentity(spec);
        }
        // When the target is already the installed current version it replaces current instead of
        // joining the candidates.
        boolean promoted = update.current != null && update.current.getPackageName().equals(next.getPackageName());
        ArrayList<ModelVersion> candidates = new ArrayList<>();
        // The candidates are rebuilt without any item of the same package name, so each package
        // appears at most once.
        for (ModelVersion item : update.candidates) {
            if (!item.getPackageName().equals(next.getPackageName())) {
                candidates.add(item);
            }
        }
        if (!promoted) {
            candidates.add(next);
        }
        // The target package becomes the record's packageName, and finalized survives only for a
        // config that did not come from cache.
        ModelUpdate changed = new ModelUpdate(update.name, sequence, next.getPackageName(),
                update.finalized && !refreshOnly, promoted ? next : update.current, candidates);
        String failure = commitRecord(entry, changed);
        if (failure == null) {
            // After a successful commit a cached config clears the recall flag, matching the
            // un-finalized record just committed.
            if (result.fromCache) {
                entry.recalled = false;
            }
            supersedeOtherTasks(entry);
            // Reference comparison: only when the current version object was replaced does a fresh
            // local verification run, so subscribers see the new package.
            if (update.current != changed.current) {
                runWhenReady(entry, new NoopResultConsumer());
            }
        }
        return failure;
    }

    /**
     * When the model cannot be used, the consumer is answered at once with the failure reason and
     * subscribers get a null result. Otherwise the consumer waits for the shared local
     * verification.
     */
    private void runWhenReady(ModelEntry entry, BiConsumer<ModelResult, String> consumer) {
        if (isSupplierTrue(available) && entry.definition.isEnabled()
                && ensureRecord(entry) && isModelUsable(entry)) {
            entry.listeners.add(consumer);
            // 首个等待者负责发起本地校验，其余等待者复用同一次结果
            if (entry.listeners.size() == 1) {
                scheduleLocalVerify(entry);
            }
            return;
        } else {
            publishResult(entry, null, resolveFailureReason(entry));
            consumer.accept(null, resolveFailureReason(entry));
        }
    }

    /**
     * A failed commit leaves entry.update unchanged. An unknown outcome sets a sticky
     * COMMIT_UNKNOWN error that makes the model unusable, so every task is superseded and
     * subscribers hear about it.
     */
    private String commitRecord(ModelEntry entry, ModelUpdate update) {
        int commit = store.commitRecord(entry.update, update);
        if (commit == 0) {
            entry.update = update;
            entry.lastError = null;
            return null;
        }
        if (commit == 2) {
            entry.lastError = "COMMIT_UNKNOWN";
            supersedeOtherTasks(entry);
            publishResult(entry, null, entry.lastError);
        }
        return commit == 2 ? "COMMIT_UNKNOWN" : "COMMIT_FAILED";
    }

    /**
     * The listener list is copied and cleared before any consumer runs, so a consumer that calls
     * runWhenReady again starts a new verification instead of joining this finished batch.
     */
    private void completeListeners(ModelEntry entry, ModelResult result, String reason) {
        ArrayList<BiConsumer<ModelResult, String>> batch = new ArrayList<>(entry.listeners);
        entry.listeners.clear();
        // WORK_QUEUE_FULL is not published, so subscribers keep their last state; a null reason is
        // published as AVAILABLE.
        if (!"WORK_QUEUE_FULL".equals(reason)) {
            publishResult(entry, result, reason == null ? "AVAILABLE" : reason);
        }
        for (BiConsumer<ModelResult, String> consumer : batch) {
            consumer.accept(result, reason);
        }
    }

    /**
     * A result still counts as current only if the model is usable, the last published result has
     * the same base directory, and the current version's package name, file list, source
     * identities and target name all match it.
     */
    private boolean isResultCurrent(ModelEntry entry, ModelResult result) {
        ModelResult currentResult = entry.lastResult;
        ModelUpdate currentUpdate = entry.update;
        if (!isModelUsable(entry) || currentUpdate == null || currentUpdate.current == null
                || currentResult == null) {
            return false;
        }
        if (!currentResult.getBaseDir().equals(result.getBaseDir())) {
            return false;
        }
        ModelVersion currentVersion = currentUpdate.current;
        return currentVersion.getPackageName().equals(result.getModelId())
                && currentVersion.getIdentity().getFiles().equals(result.getFileNames())
                && currentVersion.getIdentity().getSourceIdentities().equals(result.getMetadata())
                && currentVersion.getTargetName().equals(result.getBaseDir().getName());
    }

    /**
     * The task must still be active and aim at the record's target package. task.cancelled is set
     * by startDownload while a request waits on the task, and when it is set the shouldUpdate gate
     * for bundled identity and retry wait is skipped.
     */
    private boolean isTaskValid(ModelEntry entry, ModelTask task) {
        return task.active && isModelUsable(entry)
                && task.packageName.equals(entry.update.packageName)
                && (task.cancelled || shouldUpdate(entry, entry.update.findPackage(task.packageName)));
    }

    private void completeTask(ModelEntry entry, ModelTask task, String reason, boolean notify) {
        // Phase 2 marks a finished task, which makes completion idempotent for the several paths
        // that can end it.
        if (task.phase == 2) {
            return;
        }
        task.phase = 2;
        task.active = false;
        // The two-argument remove deletes the mapping only if it still points to this task, so a
        // newer task for the same package is kept.
        entry.tasks.remove(task.packageName, task);
        // 失败的下载记下一次尝试，供之后的重试间隔判断
        if (notify && !"SUPERSEDED".equals(reason) && isModelUsable(entry)
                && entry.update.findPackage(task.packageName) != null) {
            ModelUpdate current = entry.update;
            String packageName = task.packageName;
            long now = clock.getAsLong();
            ArrayList<ModelVersion> candidates = new ArrayList<>();
            for (ModelVersion candidate : current.candidates) {
                candidates.add(packageName.equals(candidate.getPackageName())
                        ? candidate.nextRevision(now) : candidate);
            }
            ModelVersion currentVersion = current.current;
            if (currentVersion != null && packageName.equals(currentVersion.getPackageName())) {
                currentVersion = currentVersion.nextRevision(now);
            }
            commitRecord(entry, new ModelUpdate(current.name, current.sequence, current.packageName,
                    current.finalized, currentVersion, candidates));
        }
        // The copy guards against finishPending removing requests while this loop runs. Each live
        // waiter goes through local verification again, carrying this task's reason.
        for (ModelTask.PendingRequest waiter : new ArrayList<>(task.pending)) {
            if (isPendingActive(waiter)) {
                waiter.options.getClass();
                runWhenReady(entry, new ModelSetupConsumer(this, reason, entry, waiter));
            }
        }
    }

    /**
     * The done flag makes this run at most once per request, whether it is reached by timeout,
     * removal, activation or a failure path.
     */
    private void finishPending(ModelEntry entry, ModelTask.PendingRequest request, ModelResult result, String reason) {
        if (request.done) {
            return;
        }
        request.done = true;
        // The request leaves every task, and each task's cancelled flag is recomputed from its
        // remaining requests, which decides whether isTaskValid still skips shouldUpdate.
        for (ModelTask task : entry.tasks.values()) {
            task.pending.remove(request);
            task.cancelled = task.pending.stream().anyMatch(new ReadyTaskPredicate());
        }
        if (result != null) {
            store.retainResultPath(result);
        }
        // The result is checked again on the callback executor, so a result that went stale in the
        // meantime is reported as a failure with the entry's current reason. A cancelled request
        // gets no callback at all.
        callbackExecutor.execute(() -> {
            try {
                if (!request.cancelled) {
                    if (result != null && isResultCurrent(entry, result)) {
                        request.callback.onSuccess(result);
                    } else {
                        request.callback.onFailure(result != null ? resolveFailureReason(entry) : reason);
                    }
                }
            } finally {
                entry.waiters.remove(request);
            }
        });
    }

    /**
     * Handle returned by subscribe; the concrete TaskCancelListener holds the subscriber and the
     * entry.
     */
    public interface ModelSubscription {
    }

    public static ModelDownloadManager getInstance(Context context) {
        return ModelManagerFactory.getInstance(context);
    }

    /**
     * The record snapshot is captured here on the state executor, so verification reads the record
     * as it was when it was queued. A rejected work queue answers every waiting listener with
     * WORK_QUEUE_FULL.
     */
    private void scheduleLocalVerify(ModelEntry entry) {
        ModelVersion current = entry.update.current;
        if (current == null) {
            completeListeners(entry, null, "LOCAL_UNAVAILABLE");
            return;
        }
        ModelUpdate update = entry.update;
        try {
            workExecutor.execute(() -> verifyLocal(this, update, entry, current));
        } catch (RuntimeException rejected) {
            completeListeners(entry, null, "WORK_QUEUE_FULL");
        }
    }

    /**
     * The waiter is registered before the timeout is scheduled. After 120000 ms the timeout posts
     * to the io executor, and finishPending ignores it if the request has already finished.
     */
    private ModelTask.PendingRequest createWaiter(ModelEntry entry, PrepareOptions options, ModelCallback callback) {
        ModelTask.PendingRequest request = new ModelTask.PendingRequest(options, callback);
        entry.waiters.add(request);
        ModelDownloadManager manager = this;
        Runnable runnable = () -> manager.finishPending(entry, request, null, "TIMEOUT");
        Runnable timeout = () -> ioExecutor.execute(runnable);
        options.getClass();
        scheduler.accept(timeout, 120_000L);
        return request;
    }

    /**
     * Each publish increments entry.version; a queued subscriber callback whose version is no
     * longer the latest is dropped.
     */
    private void publishResult(ModelEntry entry, ModelResult result, String reason) {
        entry.lastResult = result;
        long version = ++entry.version;
        if (result != null) {
            store.retainResultPath(result);
        }
        for (ModelSubscriber subscriber : new ArrayList<>(entry.subscribers)) {
            callbackExecutor.execute(() -> {
                if (subscriber.cancelled || version != entry.version
                        || result != null && !isResultCurrent(entry, result)) {
                    return;
                }
                // Deliveries are deduplicated by status string, either "UNAVAILABLE" or
                // modelId:source. RECALLED followed by COMMIT_UNKNOWN yields "UNAVAILABLE" both
                // times, so only the first reason reaches that subscriber.
                String status = result == null ? "UNAVAILABLE" : result.getModelId() + ":" + result.getSource();
                if (!status.equals(subscriber.lastStatus)) {
                    subscriber.lastStatus = status;
                    subscriber.listener.onUpdate(result, reason);
                }
            });
        }
    }

    /**
     * Registers the definition with the provider the first time, loads the record lazily, and
     * persists a finalized record for a recalled model. Load errors become the sticky
     * RECORD_UNAVAILABLE.
     */
    private boolean ensureRecord(ModelEntry entry) {
        if (!isSupplierTrue(available) || store.isUnavailable(entry.definition.getName())) {
            return false;
        }
        if (!entry.configApplied && isSupplierTrue(available)) {
            ((CmsModelConfigProvider) configProvider).register(entry.definition);
            entry.configApplied = true;
        }
        try {
            if (entry.update == null) {
                entry.update = store.loadModelRecord(entry.definition.getName());
                entry.lastError = null;
            }
            // A commit failure here makes ensureRecord return false even though a record is
            // loaded.
            if (entry.recalled && !entry.update.finalized) {
                return commitRecord(entry, new ModelUpdate(entry.update.name, entry.update.sequence,
                        entry.update.packageName, true, entry.update.current, entry.update.candidates)) == null;
            }
            return true;
        } catch (IOException | RuntimeException exception) {
            ULog.w(TAG, "加载模型记录失败: " + entry.definition.getName(), exception);
            entry.lastError = "RECORD_UNAVAILABLE";
            publishResult(entry, null, entry.lastError);
            return false;
        }
    }

    /**
     * When the store reports the model unavailable, the record is reloaded from disk. ensureRecord
     * still checks store.isUnavailable, so the result is true only once the store no longer
     * reports it.
     */
    private boolean restoreRecord(ModelEntry entry) {
        if (!isSupplierTrue(available) || !entry.definition.isEnabled()) {
            return false;
        }
        if (store.isUnavailable(entry.definition.getName())) {
            try {
                entry.update = store.loadModelRecord(entry.definition.getName());
                entry.lastError = null;
            } catch (IOException exception) {
                ULog.w(TAG, "恢复模型记录失败: " + entry.definition.getName(), exception);
                return false;
            }
        }
        return ensureRecord(entry);
    }

    /**
     * Runs on the io executor after fetchLocal. A null index takes precedence in the reason: an
     * invalid task whose contents were never loaded is reported as VALIDATION_FAILED.
     */
    public static void activate(ModelDownloadManager manager, ModelEntry entry, ModelTask task, ModelStore.AttemptFiles files, ModelFileIndex index) {
        if (!manager.isTaskValid(entry, task) || index == null) {
            manager.failTask(entry, task, files, index == null ? "VALIDATION_FAILED" : "SUPERSEDED");
            return;
        }
        boolean activated = false;
        ModelVersion version = null;
        try {
            // The attempt is promoted to a version, its model directory is resolved, and then the
            // upgraded record is committed. If the commit fails, the promoted files are removed
            // and the task ends without notify, so no revision is added.
            version = manager.store.promoteAttempt(entry.update.findPackage(task.packageName), task.taskId, index);
            String verifiedAt = index.findModelDirectory(version);
            String failure = manager.commitRecord(entry, entry.update.upgradeTo(version));
            if (failure != null) {
                manager.store.removeCandidate(entry.update, version);
                manager.completeTask(entry, task, failure, false);
                return;
            }
            // The task is closed directly instead of through completeTask: waiters receive the
            // downloaded result through finishPending rather than a fresh verification, and no
            // revision is recorded.
            task.phase = 2;
            activated = true;
            entry.tasks.remove(task.packageName, task);
            ModelResult result = new ModelResult(version, files.versionFile, verifiedAt, "DOWNLOADED", null);
            manager.publishResult(entry, result, "AVAILABLE");
            for (ModelTask.PendingRequest waiter : new ArrayList<>(task.pending)) {
                manager.finishPending(entry, waiter, result, null);
            }
        } catch (IOException | RuntimeException exception) {
            ULog.w(TAG, "激活模型失败: " + entry.definition.getName(), exception);
            if (version != null) {
                try {
                    manager.store.removeCandidate(entry.update, version);
                } catch (IOException cleanupException) {
                    ULog.w(TAG, "清理未提交模型失败: " + entry.definition.getName(), cleanupException);
                }
            }
            manager.failTask(entry, task, files, "ACTIVATION_FAILED");
        } finally {
            // The listener always learns whether the package became active, including after the
            // early commit-failure return.
            if (task.listener != null) {
                task.listener.applyFlagAsync(activated);
            }
        }
    }

    private static boolean isSupplierTrue(BooleanSupplier supplier) {
        try {
            return supplier.getAsBoolean();
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Identity compares digest, file list, bundled flag and source identities; the package name is
     * not compared.
     */
    private static boolean isSameIdentity(ModelSpec left, ModelSpec right) {
        return left.getDigest().equals(right.getDigest()) && left.getFiles().equals(right.getFiles())
                && left.isBundled() == right.isBundled() && left.getSourceIdentities().equals(right.getSourceIdentities());
    }

    /**
     * Before downloading, the installed package is verified; ModelReadyConsumer receives that
     * local result.
     */
    private void checkUpdate(ModelEntry entry) {
        if (ensureRecord(entry) && isModelUsable(entry)) {
            ModelVersion current = entry.update.findPackage(entry.update.packageName);
            if (current != null && shouldUpdate(entry, current)) {
                runWhenReady(entry, new ModelReadyConsumer(this, entry));
            }
        }
    }

    /**
     * A rejected work queue starts nothing. A download starts only when the target passes
     * shouldUpdate and the local result is missing or belongs to another package, and it runs
     * without an attached request.
     */
    public static void onDownloadSettled(ModelDownloadManager manager, ModelEntry entry, ModelResult result, String reason) {
        if ("WORK_QUEUE_FULL".equals(reason)) {
            return;
        }
        ModelVersion current = entry.update.findPackage(entry.update.packageName);
        if (current != null && manager.shouldUpdate(entry, current)
                && (result == null || !result.getModelId().equals(current.getPackageName()))) {
            manager.startDownload(entry, current, null);
        }
    }

    private void handlePending(ModelEntry entry, ModelTask.PendingRequest request, ModelResult result, String reason) {
        if (!isPendingActive(request)) {
            return;
        }
        // A non-null reason is kept as given; only a missing reason falls back to the entry's
        // resolved failure.
        if (!isModelUsable(entry) || "WORK_QUEUE_FULL".equals(reason)) {
            finishPending(entry, request, null, reason == null ? resolveFailureReason(entry) : reason);
            return;
        }
        ModelVersion target = entry.update.findPackage(entry.update.packageName);
        // A target with a local result succeeds with that result. With no target the local result
        // is returned marked FALLBACK, or the request fails with CONFIG_UNAVAILABLE when there is
        // none. A target without a result downloads with the request attached.
        if (target != null && result != null) {
            request.options.getClass();
            finishPending(entry, request, result, null);
        } else if (target == null) {
            if (result != null) {
                request.options.getClass();
                result = result.copyWith("FALLBACK", "CONFIG_UNAVAILABLE");
            }
            finishPending(entry, request, result, "CONFIG_UNAVAILABLE");
        } else {
            startDownload(entry, target, request);
        }
    }

    /**
     * The entry exists because register puts it into the map before queueing this.
     */
    public static void applyRegisteredConfig(ModelDownloadManager manager, RemoteModelConfig definition) {
        ModelEntry entry = manager.models.get(definition.getName());
        if (!entry.configApplied && isSupplierTrue(manager.available)) {
            ((CmsModelConfigProvider) manager.configProvider).register(entry.definition);
            entry.configApplied = true;
        }
    }

    // 失败次数未满 3 次时可立即重试，否则需距上次尝试满 30 分钟
    private boolean shouldUpdate(ModelEntry entry, ModelVersion target) {
        // Besides the retry rule, the target's identity must be bundled and both enabled and
        // canUpdate must hold. With three failures and a timestamp ten minutes old this returns
        // false; once thirty minutes have passed it returns true.
        return target != null && isModelUsable(entry) && enabled && isSupplierTrue(canUpdate)
                && target.getIdentity().isBundled() && (target.getRevision() < 3
                || clock.getAsLong() - target.getTimestamp() >= 1800000L);
    }

    private void startDownload(ModelEntry entry, ModelVersion version, ModelTask.PendingRequest request) {
        if (!isModelUsable(entry)) {
            if (request != null) {
                finishPending(entry, request, null, resolveFailureReason(entry));
            }
            return;
        }
        // One task per package name is reused while active; an inactive leftover is replaced by a
        // new task.
        ModelTask task = entry.tasks.get(version.getPackageName());
        if (task == null || !task.active) {
            if (request != null) {
                request.options.getClass();
            }
            task = new ModelTask(version, 0);
            entry.tasks.put(task.packageName, task);
        }
        // An attached request sets cancelled, so isTaskValid skips the shouldUpdate gate for this
        // task.
        if (request != null) {
            task.pending.add(request);
            task.cancelled = true;
            request.options.getClass();
        }
        // A task already submitted (phase 1) or finished (phase 2) only gains the request here.
        if (task.phase != 0) {
            return;
        }
        try {
            ModelStore.AttemptFiles files = store.createAttempt(version, task.taskId);
            // Phase 1 is set before submit; if submit throws, completeTask moves the task to phase
            // 2 and counts the failure.
            task.phase = 1;
            ModelTask currentTask = task;
            task.listener = downloader.submit(version, task.taskId, files.downloadFile,
                    files.stagingFile, task.attempt, () -> isTaskValid(entry, currentTask),
                    new TaskCallbackHolder(this, entry, currentTask, files));
        } catch (IOException | RuntimeException exception) {
            completeTask(entry, task, "PREPARE_FAILED", true);
        }
    }

    /**
     * Static bridge to finishPending for helper consumers.
     */
    public static void finishRequest(ModelDownloadManager manager, ModelEntry entry, ModelTask.PendingRequest request, ModelResult result, String reason) {
        manager.finishPending(entry, request, result, reason);
    }

    /**
     * Stops every task that does not target the record's package, and every task at all when the
     * model is unusable. Completing without notify means no revision bump, and remaining waiters
     * verify again.
     */
    private void supersedeOtherTasks(ModelEntry entry) {
        for (ModelTask task : new ArrayList<>(entry.tasks.values())) {
            if (!(isModelUsable(entry) && task.packageName.equals(entry.update.packageName))) {
                task.active = false;
                if (task.listener != null) {
                    boolean hadTarget = entry.recalled || entry.update != null
                            && (entry.update.finalized || !task.packageName.equals(entry.update.packageName));
                    // The listener is cast to the DownloadAttempt type returned by the downloader;
                    // it is marked not alive and its own work executor receives the superseded
                    // notice.
                    ModelDownloadManager2.DownloadAttempt session = (ModelDownloadManager2.DownloadAttempt) task.listener;
                    session.alive = false;
                    ModelDownloadManager2.getWorkExecutor(session.outer).execute(new SupersededRunnable(session, hadTarget));
                }
                completeTask(entry, task, "SUPERSEDED", false);
            }
        }
    }

    /**
     * A sticky error takes precedence; otherwise a recalled flag or a finalized record reports
     * RECALLED, and anything else reports MODEL_UNAVAILABLE.
     */
    private static String resolveFailureReason(ModelEntry entry) {
        if (entry.lastError != null) {
            return entry.lastError;
        }
        return !entry.recalled && (entry.update == null || !entry.update.finalized) ? "MODEL_UNAVAILABLE" : "RECALLED";
    }

    /**
     * The subscriber is marked cancelled at once so that callbacks already queued drop it; removal
     * from the entry happens later on the io executor.
     */
    public static void startSubscriber(ModelDownloadManager manager, ModelSubscriber subscriber, ModelEntry entry) {
        subscriber.cancelled = true;
        manager.ioExecutor.execute(new RemoveEntryRunnable(entry, subscriber));
    }

    /**
     * lastStatus holds the last delivered status string for deduplication; cancelled is volatile
     * because the callback executor reads it.
     */
    static final class ModelSubscriber {
        final ResultConsumer listener;
        String lastStatus;
        volatile boolean cancelled;

        ModelSubscriber(ResultConsumer listener) {
            Objects.requireNonNull(listener);
            this.listener = listener;
        }
    }

    private static boolean isPendingActive(ModelTask.PendingRequest request) {
        return !request.cancelled && !request.done;
    }

    /**
     * Runs on the work executor against the record snapshot; any failure to open the installed
     * package becomes a null index, and the answer hops back to the io executor.
     */
    public static void verifyLocal(ModelDownloadManager manager, ModelUpdate snapshot, ModelEntry entry, ModelVersion current) {
        ModelFileIndex index;
        try {
            index = manager.store.openInstalledPackage(snapshot);
        } catch (IOException | RuntimeException exception) {
            ULog.w(TAG, "校验本地模型失败: " + entry.definition.getName(), exception);
            index = null;
        }
        final ModelFileIndex finalIndex = index;
        Runnable runnable = () -> checkLocalResult(manager, entry, current, finalIndex);
        manager.ioExecutor.execute(runnable);
    }

    /**
     * Verification runs again when the current version's target name changed while it was running,
     * or when it failed and the current identity differs. A verify started for target "a" after
     * the record moved to "b" is repeated.
     */
    public static void checkLocalResult(ModelDownloadManager manager, ModelEntry entry, ModelVersion current, ModelFileIndex index) {
        ModelVersion currentVersion = entry.update.current;
        // 校验期间当前版本已变化时重新校验
        if (manager.isModelUsable(entry) && currentVersion != null
                && (!Objects.equals(currentVersion.getTargetName(), current.getTargetName())
                || index == null && !isSameIdentity(currentVersion.getIdentity(), current.getIdentity()))) {
            manager.scheduleLocalVerify(entry);
        } else {
            ModelResult result = null;
            if (manager.isModelUsable(entry) && currentVersion != null && index != null) {
                try {
                    // A directory lookup failure leaves result null, so listeners get
                    // LOCAL_UNAVAILABLE.
                    result = new ModelResult(currentVersion, index.getDirectory(), index.findModelDirectory(currentVersion), "LOCAL", null);
                } catch (IOException | RuntimeException parseException) {
                    ULog.w(TAG, "解析本地模型目录失败: " + entry.definition.getName(), parseException);
                }
            }
            manager.completeListeners(entry, result, result == null ? "LOCAL_UNAVAILABLE" : null);
        }
    }

    public static void onPendingResolved(ModelDownloadManager manager, ModelEntry entry,
                                         ModelTask.PendingRequest request, ModelResult result, String failureReason) {
        // A waiter that was cancelled or already finished is left alone.
        if (!isPendingActive(request)) {
            return;
        }
        if ("WORK_QUEUE_FULL".equals(failureReason)) {
            manager.finishPending(entry, request, null, failureReason);
        } else if (result == null && entry.update.packageName == null) {
            String name = entry.definition.getName();
            ModelConfigProvider.ResultCallback callback = (configName, config) -> onConfigLoaded(manager, entry, request, configName, config);
            ((CmsModelConfigProvider) manager.configProvider).fetchModel(name, false, callback);
        } else if (result != null) {
            request.options.getClass();
            manager.finishPending(entry, request, result, null);
        } else {
            manager.handlePending(entry, request, result, failureReason);
        }
    }

    /**
     * Used by prepareWithOptions: restores the record, checks that the model is usable, and then
     * verifies locally with FailureConsumer carrying the request.
     */
    public static void resolveRequest(ModelDownloadManager manager, ModelEntry entry, ModelTask.PendingRequest request) {
        if (!isPendingActive(request)) {
            return;
        }
        if (!manager.restoreRecord(entry)) {
            manager.finishPending(entry, request, null, resolveFailureReason(entry));
            return;
        }
        request.options.getClass();
        if (!manager.isModelUsable(entry)) {
            manager.finishPending(entry, request, null, resolveFailureReason(entry));
        } else {
            manager.runWhenReady(entry, new FailureConsumer(manager, request, entry));
        }
    }

    /**
     * Tasks are keyed by package name. waiters is copy-on-write because removeListener iterates it
     * on the caller's thread, and publishResult copies subscribers before dispatching.
     */
    static final class ModelEntry {
        final RemoteModelConfig definition;
        final Map<String, ModelTask> tasks = new HashMap<>();
        final List<ModelTask.PendingRequest> waiters = new CopyOnWriteArrayList<>();
        final List<ModelSubscriber> subscribers = new ArrayList<>();
        final List<BiConsumer<ModelResult, String>> listeners = new ArrayList<>();
        volatile ModelUpdate update;
        volatile ModelResult lastResult;
        volatile String lastError;
        volatile boolean recalled;
        volatile long version;
        boolean configApplied;

        ModelEntry(RemoteModelConfig ability) {
            definition = ability;
        }
    }

    /**
     * A local result is passed on marked FALLBACK with the given reason, and that reason is
     * reported alongside it.
     */
    public static void fallbackFailure(ModelDownloadManager manager, String reason, ModelEntry entry, ModelTask.PendingRequest request, ModelResult result, String failureReason) {
        manager.finishPending(entry, request, result == null ? null : result.copyWith("FALLBACK", reason), reason);
    }

    public static void handleFallback(ModelDownloadManager manager, ModelEntry entry, ModelTask.PendingRequest request, ModelResult result, String failureReason) {
        manager.handlePending(entry, request, result, failureReason);
    }

    /**
     * A config failure still verifies locally for a live request, carrying the failure reason; on
     * success the request continues with ModelResultConsumer.
     */
    public static void onConfigLoaded(ModelDownloadManager manager, ModelEntry entry, ModelTask.PendingRequest request, String name, ModelConfigProvider.ConfigResult result) {
        String failure = manager.applyConfig(entry, result);
        if (failure != null) {
            if (isPendingActive(request)) {
                request.options.getClass();
                manager.runWhenReady(entry, new ModelSetupConsumer(manager, failure, entry, request));
            }
        } else {
            manager.runWhenReady(entry, new ModelResultConsumer(manager, entry, request));
        }
    }

    /**
     * Runs on the work executor; the staged contents are loaded only while the task is still
     * valid, and any failure leaves the index null for activate to report.
     */
    public static void fetchLocal(ModelDownloadManager manager, ModelEntry entry, ModelTask task, ModelStore.AttemptFiles files, Map map) {
        ModelFileIndex index = null;
        try {
            if (manager.isTaskValid(entry, task)) {
                index = manager.store.loadPackageContents(entry.definition.getName(), files.stagingFile, map);
            }
        } catch (IOException | RuntimeException exception) {
            ULog.w(TAG, "校验待安装模型失败: " + entry.definition.getName(), exception);
        }
        final ModelFileIndex finalIndex = index;
        Runnable runnable = () -> activate(manager, entry, task, files, finalIndex);
        manager.ioExecutor.execute(runnable);
    }

    public static boolean isPendingLive(ModelTask.PendingRequest request) {
        return isPendingActive(request);
    }

    /**
     * An unknown name fails on the callback executor. The waiter, and so its timeout, is created
     * on the caller's thread before restoring runs on the io executor.
     */
    public void prepare(String modelName, ModelCallback callback) {
        Objects.requireNonNull(callback);
        ModelEntry entry = models.get(modelName);
        if (entry == null) {
            UnregisteredModelFailure failure = new UnregisteredModelFailure(callback);
            callbackExecutor.execute(failure);
            return;
        }
        ModelTask.PendingRequest request = createWaiter(entry, PrepareOptions.DEFAULT, callback);
        ModelDownloadManager manager = this;
        Runnable runnable = () -> {
            if (!manager.restoreRecord(entry)) {
                finishPending(entry, request, null, resolveFailureReason(entry));
            }
            else {
                manager.runWhenReady(entry, new ModelResultConsumer(manager, entry, request));
            }
        };
        ioExecutor.execute(runnable);
    }

    /**
     * Throws NullPointerException for an unregistered name. A subscription cancelled before the io
     * task runs is never added, and restoreRecord's result is ignored because runWhenReady
     * publishes the current state either way.
     */
    public ModelSubscription subscribe(String modelName, ResultConsumer listener) {
        ModelEntry entry = models.get(modelName);
        Objects.requireNonNull(entry, "Unregistered model");
        ModelSubscriber subscriber = new ModelSubscriber(listener);
        Runnable runnable = () -> {
            if (subscriber.cancelled) {
                return;
            }
            entry.subscribers.add(subscriber);
            restoreRecord(entry);
            runWhenReady(entry, new NoopResultConsumer());
        };
        ioExecutor.execute(runnable);
        return new TaskCancelListener(this, subscriber, entry);
    }

    /**
     * Same flow as prepare, but the io step goes through resolveRequest.
     */
    public void prepareWithOptions(String modelName, PrepareOptions options, ModelCallback callback) {
        Objects.requireNonNull(options);
        Objects.requireNonNull(callback);
        ModelEntry entry = models.get(modelName);
        if (entry == null) {
            UnregisteredModelFailure failure = new UnregisteredModelFailure(callback);
            callbackExecutor.execute(failure);
            return;
        }
        ModelTask.PendingRequest request = createWaiter(entry, options, callback);
        Runnable runnable = () -> resolveRequest(this, entry, request);
        ioExecutor.execute(runnable);
    }

    /**
     * Unknown names are ignored. The fetch runs only for a usable model with updates allowed, and
     * its result is applied and may start a download.
     */
    public void refreshConfig(String modelName) {
        ModelEntry entry = models.get(modelName);
        if (entry == null) {
            return;
        }
        Runnable runnable = () -> {
            if (!restoreRecord(entry) || !isModelUsable(entry) || !enabled || !isSupplierTrue(canUpdate)) {
                return;
            }
            ModelConfigProvider provider = configProvider;
            ModelConfigProvider.ResultCallback callback = (configName, config) -> {
                applyConfig(entry, config);
                checkUpdate(entry);
            };
            ((CmsModelConfigProvider) provider).fetchModel(modelName, false, callback);
        };
        ioExecutor.execute(runnable);
    }

    /**
     * An unusable model has every task stopped; in every case local state is verified and
     * published again.
     */
    public void invalidate(String modelName) {
        ModelEntry entry = models.get(modelName);
        if (entry == null) {
            return;
        }
        Runnable runnable = () -> {
            if (!isModelUsable(entry)) {
                supersedeOtherTasks(entry);
            }
            runWhenReady(entry, new NoopResultConsumer());
        };
        ioExecutor.execute(runnable);
    }

    /**
     * Registering the same definition object twice is tolerated, but another object under the same
     * name throws. The entry is in the map before its config is registered on the io executor.
     */
    public void register(RemoteModelConfig entry) {
        ModelEntry current = models.putIfAbsent(entry.getName(), new ModelEntry(entry));
        if (current != null) {
            if (current.definition != entry) {
                throw new IllegalArgumentException("Model already registered");
            }
            return;
        }
        Runnable runnable = () -> applyRegisteredConfig(this, entry);
        ioExecutor.execute(runnable);
    }

    public void removeListener(String modelName, ModelCallback callback) {
        ModelEntry entry = models.get(modelName);
        if (entry == null) {
            return;
        }
        // Callbacks are matched by identity. Setting cancelled on the caller's thread makes
        // finishPending report nothing, so the REMOVED reason only closes the request.
        for (ModelTask.PendingRequest request : entry.waiters) {
            if (request.callback == callback) {
                request.cancelled = true;
                ioExecutor.execute(() -> finishPending(entry, request, null, "REMOVED"));
            }
        }
    }
}
