/*
 * Downloads a model archive, verifies it and extracts it into a staging directory, reporting one
 * outcome per attempt to its callback holder. submit creates a DownloadAttempt; admit registers it
 * by package name, then advance polls the downloader, adopting a matching task or stored zip or
 * creating a task, while progress events come back through onTaskStateChanged. Once the file is
 * ready, verifyAndExtract checks its size and runs extractArchive on the extract executor, whose
 * result returns through onExtracted. Within this class the attempts map, activeAttempt and
 * attempt flags are updated inside work-executor tasks; the handler and extract executor post back
 * to it rather than changing them.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.content.Context;
import android.os.Handler;

import com.uc.asm.bcmod.java_io_File;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.CachedManifest;
import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.config.RuntimeSettings;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipException;


import downloader.DownloadStateListener;
import downloader.DownloadTask;

final class ModelDownloadManager2 implements ModelCallbacks {
    /**
     * Cap on both the archive file size and any size the downloader reports; exceeding it is a
     * fatal failure.
     */
    private static final long MAX_ZIP_BYTES = 256L * 1024L * 1024L;
    /**
     * Free space that must remain beyond the space reserved for downloads, and the minimum
     * required before extraction starts.
     */
    private static final long MIN_USABLE_BYTES = 640L * 1024L * 1024L;
    /**
     * This limit and MAX_ZIP_TOTAL_BYTES are passed to ZipExtractor: distinct paths, implied
     * parent directories included, and total uncompressed bytes.
     */
    private static final int MAX_ZIP_ENTRIES = 4096;
    private static final long MAX_ZIP_TOTAL_BYTES = 512L * 1024L * 1024L;
    /**
     * At most two attempts may be registered at once; a third is rejected with TRANSFER_BUDGET
     * rather than queued.
     */
    private static final int MAX_ACTIVE_DOWNLOADS = 2;
    /**
     * An attempt with no ready file and no observed download activity this long after admission
     * fails with SERVICE_TIMEOUT.
     */
    private static final long SERVICE_TIMEOUT_MS = 30_000L;
    /**
     * Polling interval for advance while it waits on the service, a task query or a download.
     */
    private static final long RETRY_MS = 1_000L;
    /**
     * Models with a name in this set get download type 1 instead of 0.
     */
    private static final Set<String> PRIORITY_MODEL_NAMES = Collections.singleton("subject_life_model");

    private final Context appContext;
    private final ModelStore modelStore;
    private final Executor workExecutor;
    private final Executor extractExecutor;
    private final Handler handler;
    /**
     * Registered attempts keyed by package name. An attempt counts as registered only while it is
     * the value under its own key, so a removed attempt stops being processed by every step that
     * checks isRegistered.
     */
    private final Map<String, DownloadAttempt> attempts = new HashMap<>();
    /**
     * The single attempt currently extracting, or null.
     */
    private DownloadAttempt activeAttempt;

    ModelDownloadManager2(Context appContext, ModelStore modelStore,
                          Executor ioExecutor, Executor extractExecutor, Handler handler) {
        this.appContext = appContext.getApplicationContext();
        this.modelStore = modelStore;
        this.workExecutor = ioExecutor;
        this.extractExecutor = extractExecutor;
        this.handler = handler;
    }

    /**
     * Returns the attempt at once as the caller's handle; admission runs later on the work
     * executor, so even a rejected request yields a handle whose failure arrives through the
     * callback holder.
     */
    @Override
    public ModelCallbacks.Listener submit(
            final ModelVersion request, String playbackId, File zipFile,
            File stagingDir, int priority, final BooleanSupplier validitySupplier,
            ModelCallbacks.Observer2 listener) {
        final DownloadAttempt attempt = new DownloadAttempt(request, playbackId, zipFile, stagingDir, priority,
                validitySupplier, listener);
        workExecutor.execute(() -> admit(attempt));
        return attempt;
    }

    /**
     * These static bridges let the helper Runnables and the attempt's listener methods reach
     * private members of a given manager.
     */
    static boolean isAttemptRegistered(ModelDownloadManager2 manager, DownloadAttempt attempt) {
        return manager.isRegistered(attempt);
    }

    static void releaseAttempt(ModelDownloadManager2 manager, DownloadAttempt attempt) {
        manager.cleanup(attempt);
    }

    static void failAttemptOn(ModelDownloadManager2 manager, DownloadAttempt attempt, String error, boolean fatal) {
        manager.failAttempt(attempt, error, fatal);
    }

    static Executor getWorkExecutor(ModelDownloadManager2 manager) {
        return manager.workExecutor;
    }

    /**
     * Moves a downloader state callback onto the work executor before it touches attempt state;
     * totalBytes and status are passed in onTaskStateChanged's parameter order.
     */
    static void dispatchStateChange(ModelDownloadManager2 manager, DownloadAttempt attempt, DownloadTask task,
                                    int status, long soFarBytes, long totalBytes) {
        manager.workExecutor.execute(() -> manager.onTaskStateChanged(attempt, task, totalBytes, status, soFarBytes));
    }

    /**
     * Admission checks run in order: still valid, no attempt already registered for the same
     * package and fewer than two registered, then enough free space. The attempt is registered
     * only after all pass, so a failure before that finds it unregistered and cleanup does
     * nothing.
     */
    private void admit(DownloadAttempt attempt) {
        if (!attempt.isValid()) {
            failAttempt(attempt, "SUPERSEDED", false);
            return;
        }
        if (attempts.containsKey(attempt.request.getPackageName())
                || attempts.size() >= MAX_ACTIVE_DOWNLOADS) {
            failAttempt(attempt, "TRANSFER_BUDGET", false);
            return;
        }
        // Reserve room for every running download plus headroom for extraction.
        long reservedBytes = MAX_ZIP_BYTES * (attempts.size() + 1L);
        // With one attempt already registered the reservation is 2 × 256 MiB = 512 MiB, so the
        // zip's directory needs at least 1152 MiB usable.
        if (attempt.zipFile.getParentFile().getUsableSpace() < reservedBytes + MIN_USABLE_BYTES) {
            failAttempt(attempt, "INSUFFICIENT_SPACE", false);
            return;
        }
        attempts.put(attempt.request.getPackageName(), attempt);
        // Watchdog: if after 30 s the attempt is still registered but neither a ready file nor
        // download activity has been seen, it fails; the check runs back on the work executor.
        handler.postDelayed(() -> {
            workExecutor.execute(() -> {
                if (isRegistered(attempt) && !attempt.fileReady && !attempt.downloading) {
                    failAttempt(attempt, "SERVICE_TIMEOUT", false);
                }
            });
        }, SERVICE_TIMEOUT_MS);
        // Downloader setup runs on the handler's thread; when the service is not connected the
        // cached manifest is loaded if needed, so advance can consult its size. Any runtime
        // exception here becomes SERVICE_INIT_FAILED.
        handler.post(() -> {
            try {
                if (!attempt.isValid()) {
                    workExecutor.execute(() -> failAttempt(attempt, "SUPERSEDED", false));
                    return;
                }
                QuarkDownloader.getInstance();
                if (!QuarkDownloader.isServiceConnected()
                        && !CachedManifest.getInstance().isLoaded()) {
                    CachedManifest.getInstance().load();
                }
                workExecutor.execute(() -> advance(attempt));
            } catch (RuntimeException e) {
                workExecutor.execute(() -> failAttempt(attempt, "SERVICE_INIT_FAILED", false));
            }
        });
    }

    /**
     * One step of the polling state machine: each call finishes, fails, hands off to extraction or
     * schedules another call through scheduleRetry. The early returns for unregistered, extracting
     * or prepared attempts make stray retries harmless.
     */
    private void advance(DownloadAttempt attempt) {
        if (!isRegistered(attempt)) {
            return;
        }
        if (!attempt.isValid()) {
            failAttempt(attempt, "SUPERSEDED", false);
            return;
        }
        if (attempt.extracting || attempt.prepared) {
            return;
        }
        if (attempt.fileReady) {
            verifyAndExtract(attempt);
            return;
        }
        // Before any task is started a disconnected service is waited on; once a task exists,
        // disconnection fails the attempt.
        if (!QuarkDownloader.isServiceConnected()) {
            if (attempt.taskStarted) {
                failAttempt(attempt, "SERVICE_DISCONNECTED", false);
            } else {
                scheduleRetry(attempt);
            }
            return;
        }
        // Existing tasks are queried once, and only when the manifest lists any; otherwise the
        // attempt goes on with an empty task list.
        if (!attempt.taskStarted && !attempt.queryRequested) {
            QuarkDownloader.getInstance();
            if (CachedManifest.getInstance().size() > 0) {
                attempt.queryRequested = true;
                try {
                    QuarkDownloader.getInstance().queryTasks(
                            tasks -> workExecutor.execute(() -> onTasksQueried(attempt, DownloadTask.of(tasks))));
                    // Polling continues while the query callback is outstanding; queryRequested
                    // keeps a second query from being issued, and the watchdog bounds the wait if
                    // no answer comes.
                    scheduleRetry(attempt);
                } catch (RuntimeException ignored) {
                    failAttempt(attempt, "TASK_QUERY_FAILED", false);
                }
                return;
            }
            attempt.queryRequested = true;
            onTasksQueried(attempt, new ArrayList<>());
            return;
        }
        // A missing task reads as status 0, which is neither active, complete nor failed, so the
        // attempt just waits for the next poll.
        int taskState = attempt.downloadTask == null ? 0 : attempt.downloadTask.getStatus();
        if (isActiveState(taskState)) {
            attempt.downloading = true;
        }
        if (attempt.downloadTask != null && taskState == -3 && attempt.zipFile.isFile()) {
            attempt.fileReady = true;
            verifyAndExtract(attempt);
        } else if (attempt.downloading
                && (taskState == -1 || taskState == -2 || taskState == -5)) {
            failAttempt(attempt, "DOWNLOAD_FAILED", false);
        } else {
            scheduleRetry(attempt);
        }
    }

    /**
     * Picks the downloader task for this attempt or creates one. Among tasks that pass isSameTask
     * the lowest rank wins, so a completed file beats a running task, which beats anything else.
     * With no match, a zip the model store already holds is used before a new task is created.
     */
    private void onTasksQueried(DownloadAttempt attempt, List<DownloadTask> tasks) {
        if (!isRegistered(attempt)) {
            return;
        }
        // A null task list is reported as a query failure even when the attempt is also
        // superseded.
        if (!attempt.isValid() || tasks == null) {
            failAttempt(attempt, tasks == null ? "TASK_QUERY_FAILED" : "SUPERSEDED", false);
            return;
        }
        if (!QuarkDownloader.isServiceConnected()) {
            failAttempt(attempt, "SERVICE_DISCONNECTED", false);
            return;
        }
        try {
            QuarkDownloader quarkDownloader;
            DownloadRequest downloadRequest;
            File existingZip;
            DownloadTask bestTask = null;
            Iterator<DownloadTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                if (!isSameTask(attempt, task)) {
                    continue;
                }
                if (bestTask == null || rank(task) < rank(bestTask)) {
                    bestTask = task;
                }
            }
            if (bestTask == null) {
                existingZip = modelStore.findDownload(attempt.request);
                if (existingZip != null) {
                    // Adopting a stored zip bypasses the downloader; downloadTask stays null, so a
                    // failed cleanup discards this file through the model store instead of
                    // deleting a task.
                    attempt.zipFile = existingZip;
                    attempt.taskStarted = true;
                    attempt.fileReady = true;
                    verifyAndExtract(attempt);
                    return;
                }
                // New tasks are silent, show no notification, may use any network and have
                // automatic retry turned off.
                DownloadRequest.DownloadRequestBuilder builder = new DownloadRequest.DownloadRequestBuilder();
                builder.setUrl(attempt.modelKey);
                builder.setPath(attempt.zipFile.getAbsolutePath());
                builder.setFileName(attempt.zipFile.getName());
                builder.setSilent(true);
                builder.setShowNotification(false);
                builder.setWifiOnly(false);
                builder.setAutoRetry(false);
                builder.setDownloadType(PRIORITY_MODEL_NAMES
                        .contains(attempt.request.getIdentity().getName()) ? 1 : 0);
                builder.setPriority(attempt.priority == 1 ? Priority.HIGH : Priority.NORMAL);
                downloadRequest = builder.build();
                quarkDownloader = QuarkDownloader.getInstance();
                bestTask = new DownloadTask(quarkDownloader.createTask(downloadRequest));
                // The created task is checked by the same rule as existing tasks, so a path the
                // model store rejects fails as INVALID_DOWNLOAD_PATH.
                if (!isSameTask(attempt, bestTask)) {
                    failAttempt(attempt, "INVALID_DOWNLOAD_PATH", false);
                    return;
                }
            }
            // From here the task's own path and total size replace the requested ones, and the
            // attempt becomes the task's listener so progress reaches onStateChange.
            attempt.downloadTask = bestTask;
            attempt.zipFile = new File(bestTask.getPath());
            attempt.expectedSize = bestTask.getTotalBytes();
            bestTask.setListener(attempt);
            attempt.taskStarted = true;
            int taskState = bestTask.getStatus();
            attempt.downloading = isActiveState(taskState);
            if (taskState == -3 && attempt.zipFile.isFile()) {
                attempt.fileReady = true;
                verifyAndExtract(attempt);
                return;
            }
            // Only a task that is not already active gets the priority and is started; an active
            // one keeps its current state.
            if (!isActiveState(taskState)) {
                bestTask.setPriority(attempt.priority == 1 ? Priority.HIGH : Priority.NORMAL);
                bestTask.start();
            }
            // The priority is also applied through DownloadPriorityTask, which pushes HIGH to the
            // downloader only for priority 1.
            attempt.outer.workExecutor.execute(new DownloadPriorityTask(attempt, attempt.priority));
            scheduleRetry(attempt);
        } catch (IOException | RuntimeException ignored) {
            failAttempt(attempt, "DOWNLOAD_START_FAILED", false);
        }
    }

    /**
     * Handles one progress event from the adopted task. Events after the attempt finished, or
     * before a task was adopted, are dropped; an event whose task no longer matches by rule, id or
     * path fails the attempt. A size above 256 MiB fails fatally, so cleanup deletes the matching
     * task.
     */
    private void onTaskStateChanged(DownloadAttempt attempt, DownloadTask task, long totalBytes, int status, long soFarBytes) {
        if (!isRegistered(attempt) || attempt.finished || attempt.downloadTask == null) {
            return;
        }
        if (!isSameTask(attempt, task)
                || task.getId() != attempt.downloadTask.getId()
                || !attempt.zipFile.equals(
                new File(task.getPath()))) {
            failAttempt(attempt, "ACTUAL_TASK_CHANGED", false);
            return;
        }
        attempt.expectedSize = totalBytes;
        if (isActiveState(status)) {
            attempt.downloading = true;
        }
        if (soFarBytes > MAX_ZIP_BYTES || totalBytes > MAX_ZIP_BYTES) {
            failAttempt(attempt, "ZIP_BUDGET", true);
            return;
        }
        // Completion goes through advance, which re-checks registration and validity before
        // extracting.
        if (status == -3) {
            attempt.fileReady = true;
            advance(attempt);
            return;
        }
        if (status == -1 || status == -2 || status == -5) {
            failAttempt(attempt, "DOWNLOAD_FAILED", false);
        }
    }

    /**
     * At most one retry is pending per attempt; the flag is cleared inside the retry so advance
     * can schedule the next. Unregistered attempts are never rescheduled, which ends the polling
     * loop after cleanup.
     */
    private void scheduleRetry(DownloadAttempt attempt) {
        if (!isRegistered(attempt) || attempt.retryScheduled) {
            return;
        }
        attempt.retryScheduled = true;
        handler.postDelayed(() -> workExecutor.execute(() -> {
            attempt.retryScheduled = false;
            advance(attempt);
        }), RETRY_MS);
    }

    /**
     * Checks the zip before extraction: readable, non-empty, at most 256 MiB, and equal to the
     * downloader's reported size when that is positive. A size mismatch is fatal; for example, a
     * reported size of 1000 bytes with a 900-byte file fails with ZIP_SIZE_MISMATCH.
     */
    private void verifyAndExtract(DownloadAttempt attempt) {
        if (!attempt.isValid()) {
            failAttempt(attempt, "SUPERSEDED", false);
            return;
        }
        if (attempt.extracting || attempt.prepared) {
            return;
        }
        if (!attempt.zipFile.canRead()) {
            failAttempt(attempt, "ZIP_UNREADABLE", false);
            return;
        }
        long zipSize = attempt.zipFile.length();
        if (zipSize <= 0 || zipSize > MAX_ZIP_BYTES
                || (attempt.expectedSize > 0 && attempt.expectedSize != zipSize)) {
            failAttempt(attempt, "ZIP_SIZE_MISMATCH", true);
            return;
        }
        // Only one archive is extracted at a time.
        if (activeAttempt != null) {
            scheduleRetry(attempt);
            return;
        }
        // Only the 640 MiB headroom is required here, without the per-download reservation used in
        // admit.
        if (attempt.zipFile.getParentFile().getUsableSpace() < MIN_USABLE_BYTES) {
            failAttempt(attempt, "INSUFFICIENT_SPACE", false);
            return;
        }
        // activeAttempt and extracting are set before the hand-off, so advance, verifyAndExtract
        // and failAttempt leave the attempt alone until onExtracted clears extracting.
        activeAttempt = attempt;
        attempt.extracting = true;
        try {
            extractExecutor.execute(() -> extractArchive(attempt));
        } catch (RuntimeException e) {
            // If the extract executor rejects the work, the failure goes through onExtracted so
            // extracting is reset before failAttempt runs cleanup.
            onExtracted(attempt, null, "WORK_QUEUE_FULL", false);
        }
    }

    /**
     * Runs on the extract executor and changes no attempt state; it only computes a result and
     * posts it to onExtracted on the work executor. ZipException and EOFException are fatal as
     * INVALID_ZIP; other I/O or runtime errors, including supersession and a failed staging mkdir,
     * are not fatal.
     */
    private void extractArchive(DownloadAttempt attempt) {
        Map<String, Long> expectedSizes = null;
        String error = null;
        boolean permanent = false;
        try {
            if (!attempt.isValid()) {
                throw new IOException("SUPERSEDED");
            }
            if (!java_io_File.mkdir(attempt.stagingDir)) {
                throw new IOException("Cannot create staging");
            }
            expectedSizes = ZipExtractor.extractZip(attempt.zipFile, attempt.stagingDir,
                    MAX_ZIP_ENTRIES, MAX_ZIP_TOTAL_BYTES);
        } catch (ZipException | EOFException e) {
            error = "INVALID_ZIP";
            permanent = true;
        } catch (IOException | RuntimeException e) {
            error = "EXTRACTION_FAILED";
        }
        // Effectively final copies are required for capture by the lambda.
        Map<String, Long> extractionResult = expectedSizes;
        String errorCode = error;
        boolean fatal = permanent;
        workExecutor.execute(() -> onExtracted(attempt, extractionResult, errorCode, fatal));
    }

    /**
     * Success needs no error code, a still-valid attempt and no earlier outcome; it marks the
     * attempt finished and prepared and passes the planned entry sizes to CompleteTaskRunnable on
     * the callback holder's executor. Cleanup is not run on success; FlagUpdateTask releases a
     * prepared attempt.
     */
    private void onExtracted(DownloadAttempt attempt, Map<String, Long> expectedSizes, String errorCode, boolean fatal) {
        attempt.extracting = false;
        if (errorCode == null && attempt.isValid() && !attempt.finished) {
            attempt.finished = true;
            attempt.prepared = true;
            reportState(attempt, "prepared");
            // The listener must be a ModelDownloadManager.TaskCallbackHolder; the cast throws for
            // any other type.
            ModelDownloadManager.TaskCallbackHolder holder = (ModelDownloadManager.TaskCallbackHolder) attempt.listener;
            Executor executor = ModelDownloadManager.callbackExecutor(holder.manager);
            ModelDownloadManager.ModelEntry entry = holder.entry;
            ModelTask task = holder.task;
            executor.execute(new CompleteTaskRunnable(holder, entry, task, holder.files, expectedSizes));
        } else {
            // A null error code here means the attempt was superseded or had already finished, so
            // an attempt that failed during extraction now gets its deferred cleanup.
            failAttempt(attempt, errorCode == null ? "SUPERSEDED" : errorCode, fatal);
        }
    }

    /**
     * Reports only the first outcome: finished guards the DispatchTaskRunnable, so later calls can
     * only add fatality to failed. Cleanup waits while extracting, since onExtracted calls back
     * here, and is skipped for a prepared attempt.
     */
    private void failAttempt(DownloadAttempt attempt, String error, boolean fatal) {
        attempt.failed |= fatal;
        if (!attempt.finished) {
            attempt.finished = true;
            reportState(attempt, error);
            ModelDownloadManager.TaskCallbackHolder holder = (ModelDownloadManager.TaskCallbackHolder) attempt.listener;
            ModelDownloadManager.callbackExecutor(holder.manager)
                    .execute(new DispatchTaskRunnable(holder, holder.entry, holder.task, error));
        }
        if (!attempt.extracting && !attempt.prepared) {
            cleanup(attempt);
        }
    }

    /**
     * Releases what an attempt holds, once. A failed attempt deletes its matching task, or
     * discards its stored zip if it never had a task; otherwise an unfinished matching download is
     * paused rather than deleted, so a later attempt can adopt it in onTasksQueried. Staging is
     * then discarded, and unregistering comes last so the earlier steps still see the attempt as
     * registered.
     */
    private void cleanup(final DownloadAttempt attempt) {
        if (!isRegistered(attempt)) {
            return;
        }
        final DownloadTask task = attempt.downloadTask;
        // The listener is removed only if it is still this attempt, leaving any other listener in
        // place.
        if (task != null && task.getListener() == attempt) {
            task.setListener(null);
        }
        try {
            if (attempt.failed) {
                if (task != null && isSameTask(attempt, task)) {
                    task.delete();
                } else if (task == null) {
                    modelStore.discardDownload(attempt.request.getIdentity().getName(),
                            attempt.zipFile);
                }
            } else if (task != null && !attempt.fileReady && isSameTask(attempt, task)) {
                QuarkDownloader.getInstance().pauseTasks(new ArrayList<>(Collections.singletonList(task.getId())));
            }
        } catch (IOException | RuntimeException e) {
            reportState(attempt, "cleanup_failed");
        }
        try {
            modelStore.discardStaged(attempt.request.getIdentity().getName(), attempt.stagingDir);
        } catch (IOException e) {
            reportState(attempt, "staging_cleanup_failed");
        }
        if (activeAttempt == attempt) {
            activeAttempt = null;
        }
        // The two-argument remove unregisters only this attempt, never a newer one stored under
        // the same package name.
        attempts.remove(attempt.request.getPackageName(), attempt);
    }

    private boolean isRegistered(DownloadAttempt attempt) {
        return attempts.get(attempt.request.getPackageName()) == attempt;
    }

    /**
     * A task belongs to an attempt when it is available, has the attempt's URL and a path the
     * model store accepts for this model name; the same rule guards adoption, deletion and
     * pausing.
     */
    private boolean isSameTask(DownloadAttempt attempt, DownloadTask task) {
        return task != null
                && task.isAvailable()
                && attempt.modelKey.equals(task.getUrl())
                && task.getPath() != null
                && modelStore.isValidDownload(attempt.request.getIdentity().getName(),
                new File(task.getPath()));
    }

    /**
     * Statuses 1 through 6 are the ones treated as active.
     */
    private static boolean isActiveState(int status) {
        return status == 1 || status == 6 || status == 2 || status == 3 || status == 5
                || status == 4;
    }

    // Completed files rank first, then running tasks, then everything else.
    private static int rank(DownloadTask task) {
        int status = task.getStatus();
        // A -3 status without the file on disk ranks like any inactive task.
        if (status == -3 && new File(task.getPath()).isFile()) {
            return 0;
        }
        return isActiveState(status) ? 1 : 2;
    }

    private static void reportState(DownloadAttempt attempt, String event) {
        attempt.request.getIdentity().getName();
        attempt.request.getPackageName();
    }

    /**
     * Per-request state, also registered with the downloader as the task's state listener.
     * fileReady, finished, prepared and failed only ever become true; finished means an outcome
     * was reported, prepared that extraction succeeded, and failed that cleanup discards the
     * download.
     */
    final class DownloadAttempt implements Listener, DownloadStateListener {
        final ModelDownloadManager2 outer = ModelDownloadManager2.this;
        final ModelVersion request;
        final File stagingDir;
        /**
         * A task matches this attempt only if its URL equals this value.
         */
        final String modelKey;
        int priority;
        final BooleanSupplier validitySupplier;
        final ModelCallbacks.Observer2 listener;
        /**
         * Replaced by the adopted task's path or by a zip found in the model store.
         */
        File zipFile;
        /**
         * Volatile because isValid is also called on the handler thread and the extract executor.
         */
        volatile boolean alive = true;
        DownloadTask downloadTask;
        boolean queryRequested;
        boolean taskStarted;
        boolean downloading;
        boolean fileReady;
        boolean finished;
        boolean extracting;
        boolean prepared;
        boolean failed;
        boolean retryScheduled;
        /**
         * Non-positive values, including this initial -1, make verifyAndExtract skip the size
         * comparison.
         */
        long expectedSize = -1L;

        DownloadAttempt(ModelVersion request, String packageName, File zipFile,
                        File stagingDir, int priority, BooleanSupplier validitySupplier,
                        ModelCallbacks.Observer2 listener) {
            this.request = request;
            this.zipFile = zipFile;
            this.stagingDir = stagingDir;
            this.modelKey = request.getIdentity().getUrl();
            this.priority = priority;
            this.validitySupplier = validitySupplier;
            this.listener = listener;
        }

        /**
         * Both the attempt's alive flag and the caller's supplier must hold; a false result turns
         * the next step into SUPERSEDED.
         */
        boolean isValid() {
            return alive && validitySupplier.getAsBoolean();
        }

        /**
         * Hands the flag to FlagUpdateTask on the work executor, which releases the attempt once
         * it is prepared.
         */
        @Override
        public void applyFlagAsync(boolean flag) {
            workExecutor.execute(new FlagUpdateTask(this, flag));
        }

        @Override
        public void onStateChange(DownloadTask task, int status, long soFarBytes, long totalBytes) {
            ModelDownloadManager2.dispatchStateChange(ModelDownloadManager2.this, this, task, status, soFarBytes, totalBytes);
        }
    }
}
