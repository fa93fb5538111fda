/*
 * Coordinates the download of one cloud-drive folder. A scanner lists the folder's children in
 * batches, which are stored as child records, and a folder session downloads them. Each scanner or
 * session event is handed to a worker, background or caller thread. There the folder's counts are
 * rebuilt from per-state statistics in the database, the aggregate state is recomputed, the folder
 * record is saved, and either a state-change or a progress callback is posted to the UI thread.
 * The session and child-task handlers serialize on one lock object. setCallbacks must run before
 * any path that touches callback or recordStore.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.download.DownloadCallback;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import file.download.repository.DownloadDatabaseHolder;
import file.download.repository.FileDownloadRepository;
import app.clouddownload2.DownloadDirectoryRepair;
import app.clouddownload2.DownloadRecordUtils;
import fileutil.FileSizeFormatter;
import app.clouddrive.folderscan.FolderScanner;
import app.clouddrive.scanreport.ScanStatReporter;
import folderstate.DownloadTaskInfo;
import app.clouddrive.predownload.FolderPreInitTask;
import app.clouddrive.folderscan.ScanCallback;
import app.clouddrive.scanstat.ScanError;
import urlutil.UrlBuilder;

/**
 * Download task for a cloud drive folder.
 *
 * Scans the folder into child download records and aggregates the state of their downloads
 * into the folder record.
 *
 * Implements FolderSessionHandler.FolderSessionListener to receive subtask events.
 * folderState is volatile so that replacements are visible across threads.
 */
public class CDFolderDownloadTask implements FolderSessionHandler.FolderSessionListener, ScanCallback {

    /**
     * Set to the same value as sessionId by both constructors; restoreRecord uses it as the id
     * when it looks up the folder's own record.
     */
    private final String sessionKey;
    private final String sessionId;
    /**
     * Passed to the session handler and the scanner, and used with sessionId to remove this task
     * from FolderTaskRegistry once the folder is finished or deleted.
     */
    private final String sessionPath;
    /**
     * Runs the child downloads and reports their events back to this object, which it receives as
     * its listener in the constructor.
     */
    private final FolderSessionHandler folderSession;
    /**
     * Taken from DownloadDatabaseHolder at construction; used for statistics queries, batch
     * inserts of scanned children, path lookups and the directory-record checks, while
     * folder-record saves go through recordStore.
     */
    private final FileDownloadRepository dbStore;
    /**
     * Built on the same repository and session id; startDownload calls its preInit after the
     * scanner is started and before the counts are rebuilt.
     */
    private final FolderPreInitTask downloadSession;

    // Single mutex, protecting all state update serialization
    private final Object lock = new Object();
    // Repository and callback references, set via setCallbacks
    private DownloadCallback callback;
    /**
     * Null until setCallbacks runs; saveRecord, restoreRecord and every folder deletion go through
     * it.
     */
    private FileDownloadRepository recordStore;

    // Folder scan controller
    private final FolderScanner scanner;
    // Current scan/download state, per-record accumulation and aggregation
    private volatile DownloadTaskInfo folderState;

    /**
     * Tagged with the session id, so every log line from this task can be matched to its folder.
     */
    private final DownloadLog.DownloadLogger logger;

    /**
     * Construct from an existing folder record.
     * @param record Existing download record
     */
    public CDFolderDownloadTask(String sessionId, String sessionPath, FileDownloadRecord record) {
        this.sessionId = sessionId;
        this.sessionKey = sessionId;
        this.sessionPath = sessionPath;
        this.folderSession = new FolderSessionHandler(sessionId, sessionPath, this);
        this.dbStore = DownloadDatabaseHolder.getRepository();
        this.downloadSession = new FolderPreInitTask(this.dbStore, sessionId);
        this.scanner = new FolderScanner(sessionPath);
        this.logger = DownloadLog.createTaggedLogger("FolderTask", sessionId);
        // folderState is still null at this point, so updateRecord creates it before it stores and
        // refreshes the given record.
        updateRecord(record);
    }

    /**
     * Construct without a folder record.
     */
    public CDFolderDownloadTask(String sessionId, String sessionPath) {
        this.sessionId = sessionId;
        this.sessionKey = sessionId;
        this.sessionPath = sessionPath;
        this.folderSession = new FolderSessionHandler(sessionId, sessionPath, this);
        this.dbStore = DownloadDatabaseHolder.getRepository();
        this.downloadSession = new FolderPreInitTask(this.dbStore, sessionId);
        this.scanner = new FolderScanner(sessionPath);
        this.logger = DownloadLog.createTaggedLogger("FolderTask", sessionId);
        // Starts with no record; restoreRecord later loads the folder record by sessionKey
        // whenever isLoaded reports false.
        this.folderState = new DownloadTaskInfo();
    }

    // ==================== FolderSessionListener implementation ====================

    @Override
    public void onSessionChanged(int newState) {
        logger.logInfo("onSessionChanged", "sessionState", newState);

        // A ClearAll session change is only logged and never reaches handleSessionState, so the
        // folder state is not recomputed for it.
        if (newState == FileDownloadSession.SessionState.ClearAll.code()) {
            return;
        }

        // Handled on a worker thread, where handleSessionState takes the lock before it touches
        // folderState.
        ThreadManager.execute(() -> handleSessionState(this, newState));
    }

    @Override
    public void onTaskStateUpdated(FileDownloadRecord record) {
        logger.logInfoRecord(record, "onTaskStateUpdate", "state", record.getState().name());

        // Handed to a worker thread like the other session callbacks, so the caller does not wait
        // for the lock or the database query.
        ThreadManager.execute(() -> handleStateUpdate(this, record));
    }

    @Override
    public void onTaskFailed(FileDownloadRecord record, int errorCode, String msg) {
        logger.logErrorRecordCode(record, "onTaskFail", errorCode, msg);

        ThreadManager.execute(() -> handleTaskFailed(this, errorCode, msg, record));
    }

    /** Progress of a child download, from the folder session callback. */
    public void onTaskProgress(long deltaBytes, FileDownloadRecord record) {
        // Unlike the three callbacks above, progress and completion run on the calling thread and
        // wait there for the lock.
        handleTaskProgress(this, deltaBytes, record);
    }

    /** A child download completed, from the folder session callback. */
    public void onTaskComplete(long deltaBytes, FileDownloadRecord record) {
        handleTaskComplete(this, deltaBytes, record);
    }

    /** Recomputes the folder state from the stored child records. */
    public void refreshState() {
        refreshState(this);
    }

    // ==================== Scan management ====================

    /**
     * Pause scanning and pause all download subtasks.
     */
    @WorkerThread
    public void pauseScan() {
        // Only the boolean passed to pauseAllTasks differs from pauseScanAll: false here, true
        // there.
        scanner.pause();
        // setScanState changes only the in-memory state and skips the change once the folder state
        // is terminal.
        this.setScanState(FileScanState.SCAN_PAUSE);
        this.folderSession.pauseAllTasks(false);
    }

    /**
     * Suspend scanning and suspend all download subtasks.
     */
    @WorkerThread
    public void suspendScan() {
        scanner.pause();
        this.setScanState(FileScanState.SCAN_SUSPEND);
        // The scanner stops exactly as in pauseScan; only the scan state and the session call
        // differ.
        this.folderSession.suspendSession();
    }

    public void startDownload() {
        // Set before the worker runs, so readers see Downloading at once; the local snapshot keeps
        // the worker on that same state object.
        folderState.setState(FileDownloadRecord.State.Downloading);
        DownloadTaskInfo snapshot = folderState;
        ThreadManager.execute(() -> {
            final DownloadLog.DownloadLogger log = logger;
            try {
                // The session is registered first, so the scanner callbacks and startSession below
                // find it in place.
                this.startSession();
                FileDownloadRecord record = snapshot.getRecord();
                log.logEvent("startSession", "scanState", record.getScanState());
                if (record.isFileScanEnable()) {
                    // The scanner restarts from the stored scan index only when scanning is
                    // enabled and the scan is not already successful, paused or suspended; a
                    // record left in SCAN_FAIL, for example, is scanned again.
                    if (record.getScanState() != FileScanState.SCAN_SUCCESS
                            && record.getScanState() != FileScanState.SCAN_PAUSE
                            && record.getScanState() != FileScanState.SCAN_SUSPEND) {
                        int scanIndex = record.getScanIndex();
                        this.scanner.start(record, this, scanIndex);
                        // Recover from previous failed state
                        if (record.getScanState() == FileScanState.SCAN_FAIL) {
                            // A failed scan is shown as SCANNING again and saved at once through
                            // recordStore, which therefore must already be set.
                            record.setScanState(FileScanState.SCANNING);
                            this.recordStore.updateRecord(record);
                        }
                    }
                }
                // Counts are rebuilt from the database only after preInit and before the session
                // starts.
                this.downloadSession.preInit();
                this.aggregateCounts(snapshot);

                this.folderSession.startSession();
                // Report the folder download start
                CloudDriveStats.PerformanceStats.reportFolderDownloadBegin(snapshot.getRecord());
            } catch (Exception e) {
                // Any exception ends the whole sequence here and is only logged, so a failure in
                // an early step leaves the session unstarted and no begin report sent.
                log.logErrorMsg("startSession", e.toString());
            }
        });
    }

    /**
     * Pause the entire folder task, including download subtasks and scan tasks.
     */
    @WorkerThread
    public void pauseScanAll() {
        scanner.pause();
        this.setScanState(FileScanState.SCAN_PAUSE);
        // Passing true to pauseAllTasks is the only difference from pauseScan.
        this.folderSession.pauseAllTasks(true);
    }

    /**
     * Set the scan state to queueing and requeue the session tasks.
     */
    @WorkerThread
    public void requeueScan(boolean forcePause) {
        this.setScanState(FileScanState.SCAN_QUEUEING);
        // The scan state is set to queueing before the session tasks are removed, and the scanner
        // itself is left running.
        this.folderSession.removeSessionTasks(forcePause);
    }

    /**
     * Set the scan state to queueing and retry the session.
     */
    @WorkerThread
    public void queueScan() {
        this.setScanState(FileScanState.SCAN_QUEUEING);
        // Unlike requeueScan, the session tasks stay in place and the session is retried.
        this.folderSession.retrySession();
    }

    public boolean runLocked(Callable<Boolean> task) {
        synchronized (lock) {
            try {
                // Shares the handlers' lock, so the callable never runs while a state update is in
                // progress; a null or false result and any exception all give false.
                return Boolean.TRUE.equals(task.call());
            } catch (Exception e) {
                logger.logErrorIdsSwapped(sessionId, "repairDirectoryPathFailed", e.toString());
                return false;
            }
        }
    }

    /**
     * Notify the download service that the folder session was reset.
     */
    public void notifyFolderEnabled() {
        FolderSessionHandler session = this.folderSession;
        // Runs once the download service is bound; the true flag is the only difference from the
        // reset in notifyFolderChanged.
        CloudDownloadServiceManager.getInstance().runWhenBound(
                service -> FolderSessionHandler.resetSession(session, true, service));
    }

    @WorkerThread
    public void deleteTask(boolean deleteFile, boolean stopTask) {
        long now = System.currentTimeMillis();
        DownloadTaskInfo stateInfo = folderState;
        // Loads the folder record from recordStore if the state has none loaded, so a task built
        // without a record can still be deleted.
        restoreRecord(stateInfo);
        FileDownloadRecord record = stateInfo.getRecord();
        // With no folder record there is nothing to delete, so the method only cancels the child
        // tasks and unregisters the task.
        if (record == null) {
            folderSession.cancelTasks(true);
            notifyFolderChanged();
            return;
        }

        // Delete folder download record and all subtask records
        recordStore.deleteAllRecords(record.getRecordId());

        // Files are removed only when asked; the records above are removed in either case.
        if (deleteFile) {
            deleteLocalFile(record.getFilePath(), record.getFileName());
        }

        // The deletion is reported on the UI thread, and any exception from the callback is
        // swallowed there.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            try {
                logger.logEvent("onFolderDelete", "stateInfo", stateInfo);
                if (stateInfo != null && stateInfo.getRecord() != null) {
                    callback.onSessionRecordDeleted(stateInfo.getRecord().getRecordId(), stopTask);
                }
            } catch (Exception ignored) {
            }
        });

        if (record.isFileScanEnable()) {
            FileScanState scanState = record.getScanState();
            // The scanner is paused only while a scan is running, so it adds no more children to a
            // deleted folder.
            if (scanState == FileScanState.SCANNING) {
                scanner.pause();
            }
        }

        // notifyFolderChanged resets the session once the service is bound and removes this task
        // from FolderTaskRegistry by sessionId and sessionPath.
        folderSession.cancelTasks(true);
        notifyFolderChanged();
    }

    @WorkerThread
    public void pauseTask(String fid) {
        folderSession.pauseTask(fid);
    }

    @WorkerThread
    public void resumeTask(String recordId) {
        folderSession.moveTaskToSession(recordId);
    }

    @WorkerThread
    public void deleteTaskById(List<String> recordIds, boolean stopTask, boolean deleteFile, List<String> paths) {
        // Returns at once when there are neither ids nor paths.
        if ((recordIds == null || recordIds.isEmpty()) && paths.isEmpty()) {
            return;
        }
        final List<String> pathsToRemove = new ArrayList<>();
        if (!paths.isEmpty()) {
            if (recordIds == null) {
                recordIds = new ArrayList<>();
            }
            // Each path is resolved to its child record through the record_id and file_path
            // columns; the ids are appended to the caller's list when one was given.
            List<Map<String, Object>> rows = dbStore.searchRecordsByPath(sessionId, paths);
            for (Map<String, Object> row : rows) {
                String recordId = (String) row.get("record_id");
                String path = (String) row.get("file_path");
                recordIds.add(recordId);
                pathsToRemove.add(path);
            }
        }
        // The child tasks are deleted first, so the statistics read by aggregateCounts no longer
        // include them.
        folderSession.deleteTasks(recordIds, stopTask, deleteFile);

        DownloadTaskInfo stateInfo = folderState;
        restoreRecord(stateInfo);
        aggregateCounts(stateInfo);
        // The old state is read before computeState, so the comparison below detects a state
        // change caused by this deletion.
        FileDownloadRecord.State oldState = stateInfo.getState();
        FileDownloadRecord.State newState = stateInfo.computeState(folderSession.isSessionActive());
        FileDownloadRecord record = stateInfo.getCurrentRecord();
        if (record == null) {
            return;
        }
        // The folder itself is removed once it has no children left and scanning has finished;
        // deleting the last of two children after a finished scan gives a total of 0 and takes
        // this branch.
        if (record.getTotalCount() <= 0 && record.isScanFinish()) {
            // Delete folder download record and all subtask records
            recordStore.deleteAllRecords(record.getRecordId());

            if (deleteFile) {
                deleteLocalFile(record.getFilePath(), record.getFileName());
            }

            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                try {
                    logger.logEvent("onFolderDelete", "stateInfo", stateInfo);
                    if (stateInfo != null && stateInfo.getRecord() != null) {
                        callback.onSessionRecordDeleted(stateInfo.getRecord().getRecordId(), true);
                    }
                } catch (Exception ignored) {
                }
            });
            folderSession.cancelTasks(true);
            notifyFolderChanged();
        }
        saveRecord(record);
        // A state change goes through dispatchStateChange; otherwise only a progress update is
        // posted.
        if (newState != oldState) {
            dispatchStateChange(stateInfo);
        } else {
            notifyProgress(stateInfo);
        }
    }

    @WorkerThread
    public void deleteFiles(List<String> recordIds, boolean stopTask, boolean deleteFile) {
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        // Same as deleteTaskById without the path lookup; an emptied folder is reported with true
        // as its stop flag.
        folderSession.deleteTasks(recordIds, stopTask, deleteFile);
        DownloadTaskInfo stateInfo = folderState;
        restoreRecord(stateInfo);
        aggregateCounts(stateInfo);
        FileDownloadRecord.State oldState = stateInfo.getState();
        FileDownloadRecord.State newState = stateInfo.computeState(folderSession.isSessionActive());
        FileDownloadRecord record = stateInfo.getCurrentRecord();
        if (record == null) {
            return;
        }
        // The same emptied-folder rule as in deleteTaskById: no children counted and the scan
        // finished.
        if (record.getTotalCount() <= 0 && record.isScanFinish()) {
            // Delete folder download record and all subtask records
            recordStore.deleteAllRecords(record.getRecordId());

            if (deleteFile) {
                deleteLocalFile(record.getFilePath(), record.getFileName());
            }

            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                try {
                    logger.logEvent("onFolderDelete", "stateInfo", stateInfo);
                    if (stateInfo != null && stateInfo.getRecord() != null) {
                        callback.onSessionRecordDeleted(stateInfo.getRecord().getRecordId(), true);
                    }
                } catch (Exception ignored) {
                }
            });
            folderSession.cancelTasks(true);
            notifyFolderChanged();
        }
        saveRecord(record);
        // Same dispatch rule as the other handlers: a changed state goes through
        // dispatchStateChange, an unchanged one only reports progress.
        if (newState != oldState) {
            dispatchStateChange(stateInfo);
        } else {
            notifyProgress(stateInfo);
        }
    }

    @WorkerThread
    public void deleteFolder(boolean deleteFile, boolean stopTask) {
        DownloadTaskInfo stateInfo = folderState;
        this.restoreRecord(stateInfo);
        FileDownloadRecord record = stateInfo.getRecord();
        // Unlike deleteTask, nothing happens when no folder record exists: the child tasks are not
        // cancelled and the task stays registered.
        if (record != null) {
            // Delete folder download record and all subtask records
            recordStore.deleteAllRecords(record.getRecordId());

            if (deleteFile) {
                deleteLocalFile(record.getFilePath(), record.getFileName());
            }

            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                try {
                    logger.logEvent("onFolderDelete", "stateInfo", stateInfo);
                    if (stateInfo != null && stateInfo.getRecord() != null) {
                        callback.onSessionRecordDeleted(stateInfo.getRecord().getRecordId(), stopTask);
                    }
                } catch (Exception ignored) {
                }
            });

            // Child tasks are cancelled only after the records are deleted and the UI update is
            // posted.
            folderSession.cancelTasks(true);
            this.notifyFolderChanged();
        }
    }

    @WorkerThread
    public boolean hasRecord(String recordId) {
        return folderSession.containsRecord(recordId);
    }

    @WorkerThread
    public FileDownloadRecord findRecord(String recordId) {
        return folderSession.getRecord(recordId);
    }

    /**
     * Set the scan state of the folder.
     *
     * @param newState new state
     */
    public void setScanState(FileScanState newState) {
        DownloadTaskInfo mutable = folderState;
        // The change is kept in memory only; handlers persist it when they later save the current
        // record.
        if (newState != mutable.getScanState() && !mutable.isTerminal()) {
            mutable.setScanState(newState);
        }
    }

    // ==================== Initialization and state transition ====================

    /**
     * Register the task into the session if needed.
     */
    public void startSession() {
        this.folderSession.registerSessionIfNeed();
    }

    /**
     * Update current folder record, rebuild state.
     *
     * @param record Updated download record
     */
    public void updateRecord(FileDownloadRecord record) {
        // Creates the state on first use, which happens when the record-taking constructor calls
        // this.
        if (folderState == null) {
            folderState = new DownloadTaskInfo();
        }
        folderState.setRecord(record);
        folderState.refresh();
    }

    // ==================== Getters and setters ====================

    public void setCallbacks(DownloadCallback cb, FileDownloadRepository repo) {
        // Must run before any handler that saves records or posts callbacks, since both fields are
        // read without null checks.
        this.callback = cb;
        this.recordStore = repo;
    }

    public DownloadTaskInfo getFolderState() {
        return this.folderState;
    }

    @Override
    public void onScanFinish(@NonNull String sessionId, boolean isSuccess, @NonNull ScanError errorMsg) {
        // Scanner callbacks go to the background thread, unlike the session callbacks, which use
        // ThreadManager.execute.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> finishScan(this, isSuccess, sessionId, errorMsg));
    }

    @Override
    public void onScanStart(@NonNull String sessionId) {
        logger.logEvent("startScan");
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            doStartScan(this);
        });
    }

    @Override
    public void onChildRecords(@NonNull String sessionId, @NonNull List<? extends FileDownloadRecord> records, int scanCount, boolean hasSkipFolder) {
        // The scanner's scanCount becomes handleScanBatch's ScanIndex and is saved as the record's
        // scan index; hasSkipFolder becomes its virtual-folder flag.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            handleScanBatch(this, records, sessionId, scanCount, hasSkipFolder);
        });
    }

    @SuppressWarnings("unchecked")
    private void aggregateCounts(DownloadTaskInfo info) {
        long downloadingSize = 0L;
        long totalSize = 0L;
        long totalCount = 0L;
        long downloadedCount = 0L;
        long failCount = 0L;
        long pauseCount = 0L;
        long queueCount = 0L;
        long downloadingCount = 0L;
        long suspendCount = 0L;
        long transformingCount = 0L;
        long convertingCount = 0L;
        List<Map<String, Object>> stats = dbStore.queryStatistics(sessionId);
        for (Map<String, Object> stat : stats) {
            // Each cast needs a Long value in the row; any other boxed type throws
            // ClassCastException.
            long state = (long) stat.get("record_state");
            long count = (long) stat.get("count");
            long dlsize = (long) stat.get("dl_size");
            long size = (long) stat.get("size");

            if (FileDownloadRecord.State.Downloaded.code() == state) {
                downloadedCount += count;
            } else if (FileDownloadRecord.State.Fail.code() == state) {
                failCount += count;
            } else if (FileDownloadRecord.State.Pause.code() == state) {
                pauseCount += count;
            } else if (FileDownloadRecord.State.Queueing.code() == state) {
                queueCount += count;
            } else if (FileDownloadRecord.State.Downloading.code() == state) {
                downloadingCount += count;
            } else if (FileDownloadRecord.State.Suspend.code() == state) {
                suspendCount += count;
            } else if (FileDownloadRecord.State.Transforming.code() == state) {
                transformingCount += count;
            } else if (FileDownloadRecord.State.Converting.code() == state) {
                convertingCount += count;
            }

            // Added for every row, whatever its state, so the total can exceed the sum of the
            // per-state counts.
            totalCount += count;
            totalSize += size;
            downloadingSize += dlsize;
        }

        // Replaces the previous counts instead of adding to them, so calling this twice on the
        // same data gives the same result.
        info.setCounts(
                totalCount,
                downloadedCount,
                failCount,
                pauseCount,
                queueCount,
                downloadingCount,
                suspendCount,
                transformingCount,
                convertingCount,
                downloadingSize,
                totalSize
        );
    }

    private void saveRecord(FileDownloadRecord record) {
        recordStore.updateRecord(record);
    }

    private void dispatchStateChange(DownloadTaskInfo stateInfo) {
        // The state is either not finished, finished with success, or finished with failure, and
        // each case sends one UI callback.
        boolean complete = stateInfo.isFinished();
        if (!complete) {
            // A paused or suspended folder also pauses its session, so no more child downloads
            // start.
            if (stateInfo.getState() == FileDownloadRecord.State.Pause || stateInfo.getState() == FileDownloadRecord.State.Suspend) {
                folderSession.pauseSession();
            }
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                try {
                    logger.logEvent("onFolderStateChanged", "stateInfo", stateInfo);
                    callback.onStateUpdate(stateInfo.getRecord());
                } catch (Exception ignored) {
                }
            });
            return;
        }

        // Success reports the end of the folder download and unregisters the task; the failure
        // branch keeps the task registered.
        if (stateInfo.isSuccess()) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                try {
                    logger.logEvent("onFolderSuccess", "stateInfo", stateInfo);
                    callback.onSuccess(stateInfo.getRecord());
                } catch (Exception ignored) {
                }
            });
            reportFolderEnd(true, stateInfo);
            notifyFolderChanged();
        } else {
            // Failure pauses the session and passes the error last stored by setError to
            // onFailure.
            folderSession.pauseSession();
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                try {
                    int errorCode = stateInfo.getErrorCode();
                    String errorMsg = stateInfo.getErrorMessage();
                    logger.logError("onFolderFailed", errorCode, errorMsg);
                    callback.onFailure(stateInfo.getRecord(), errorCode, errorMsg);
                } catch (Exception ignored) {
                }
            });
            reportFolderEnd(false, stateInfo);
        }
    }

    private void notifyProgress(DownloadTaskInfo stateInfo) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            try {
                logger.logEvent("onFolderProgress", "stateInfo", stateInfo);
                // Progress and total bytes come from the state as it is read on the UI thread, not
                // as it was when this was posted.
                callback.onProgressUpdate(stateInfo.getRecord(), stateInfo.getProgressBytes(), stateInfo.getTotalBytes());
            } catch (Exception ignored) {
            }
        });
    }

    private void notifyFolderChanged() {
        FolderSessionHandler session = this.folderSession;
        // The false flag distinguishes this reset from the one in notifyFolderEnabled.
        CloudDownloadServiceManager.getInstance().runWhenBound(
                service -> FolderSessionHandler.resetSession(session, false, service));
        FolderTaskRegistry.getInstance().removeTask(sessionId, sessionPath);
    }

    private void deleteLocalFile(String path, String name) {
        try {
            // The path is the record's file path joined with its name; any error is ignored, so
            // the records are deleted even when the file is not.
            FileSizeFormatter.deleteFile(new File(path, name));
        } catch (Exception ignored) {
        }
    }

    private void hideFileNameIfNeeded(FileDownloadRecord dst, FileDownloadRecord src) {
        // The hide flag is only ever set on dst and never cleared: if either record hides its
        // name, the folder record hides it from then on.
        if (dst != null && src != null
                && (DownloadRecordUtils.isHiddenName(dst) || DownloadRecordUtils.isHiddenName(src))) {
            dst.setNotificationHideFileName(true);
        }
    }

    private void restoreRecord(DownloadTaskInfo stateInfo) {
        // Queries the store only while no record is loaded; a missing row leaves the state
        // unchanged.
        if (!stateInfo.isLoaded()) {
            FileDownloadRecord record = recordStore.queryRecordById(sessionKey);
            if (record != null) {
                stateInfo.setRecord(record);
                stateInfo.refresh();
            }
        }
    }

    private void reportFolderEnd(boolean isSuccess, DownloadTaskInfo stateInfo) {
        FileDownloadRecord record = stateInfo.getRecord();
        String version = record.getDownloadVersion();
        int recordCode = record.getRecordVersion();
        // The end of the download is reported only when the record has a download version string
        // or a record version above 0; a success is sent with error code 0.
        if (!TextUtils.isEmpty(version) || recordCode > 0) {
            int errCode = stateInfo.getErrorCode();
            String errMsg = stateInfo.getErrorMessage();
            CloudDriveStats.PerformanceStats.ResultCode code = isSuccess
                    ? CloudDriveStats.PerformanceStats.ResultCode.SUCC
                    : CloudDriveStats.PerformanceStats.ResultCode.FAIL;
            CloudDriveStats.PerformanceStats.reportFolderDownloadEnd(record, code, isSuccess ? 0 : errCode, errMsg);
            logger.logEventRecord(record, "statFolderEnd",
                    "isSuccess", isSuccess, "fileName", record.getFileName(),
                    "errCode", errCode, "errMsg", errMsg);
        }
    }

    /**
     * Runs on the background thread for each batch from the scanner. ScanIndex carries the
     * scanner's scan count, and hasRecord carries its skip-folder flag.
     */
    public static void handleScanBatch(CDFolderDownloadTask task, List records, String sessionId, int ScanIndex, boolean hasRecord) {

        long startTime = System.currentTimeMillis();

        // Restore parent folder
        DownloadTaskInfo stateInfo = task.folderState;
        task.restoreRecord(stateInfo);
        // The scan state is set in memory here and persisted when newRecord is saved below.
        stateInfo.setScanState(FileScanState.SCANNING);
        FileDownloadRecord targetRecord = stateInfo.getCurrentRecord();

        // Folder was renamed: point the child paths at the new folder name
        if (!TextUtils.equals(targetRecord.getFileName(), targetRecord.getOriginFileName())) {
            String newFolderPath = targetRecord.getFilePath() + File.separator + targetRecord.getFileName();
            String originFolderPath = targetRecord.getFilePath() + File.separator + targetRecord.getOriginFileName();
            for (FileDownloadRecord record : (List<FileDownloadRecord>) records) {
                record.setFilePath(record.getFilePath().replace(originFolderPath, newFolderPath));
            }
        }

        // Hide the folder name in notifications if any new record hides its name
        if (records != null && !records.isEmpty() && !DownloadRecordUtils.isHiddenName(targetRecord)) {
            for (FileDownloadRecord item : (List<FileDownloadRecord>) records) {
                if (DownloadRecordUtils.isHiddenName(item)) {
                    targetRecord.setNotificationHideFileName(true);
                    break;
                }
            }
        }

        // Insert the scanned records into the database
        task.dbStore.addRecordsWithState(sessionId, records, targetRecord.getState());

        long endTime = System.currentTimeMillis();
        task.logger.logEvent("scanUpdateCreateRecord",
                "index", ScanIndex,
                "state", targetRecord.getState().name(),
                "size", records.size(),
                "scanFilesCount", targetRecord.getScanFilesCount(),
                "cost", endTime - startTime
        );

        FolderSessionHandler session = task.folderSession;
        // The service is told about the new scan state once it is bound.
        CloudDownloadServiceManager.getInstance().runWhenBound(
                service -> FolderSessionHandler.updateFileScanState(session, service));
        // Update folder record status
        final FileDownloadRecord newRecord;
        // The counts are rebuilt after the batch was inserted, so the total counted and saved
        // below includes these children.
        synchronized (task.lock) {
            task.aggregateCounts(stateInfo);
            newRecord = stateInfo.getCurrentRecord();
            // Remember the scan index
            newRecord.setScanIndex(ScanIndex);
            newRecord.setTotalCount(stateInfo.getTotalCount());
            // Adds this batch's size to the running count, so batches of 100 and 40 give 140.
            newRecord.appendScanFilesCount(records.size());
            newRecord.setIsVirtualFolder(hasRecord);

            task.saveRecord(newRecord);
        }
        FolderSessionHandler updateSession = task.folderSession;
        // Read into a local before posting, so the UI receives the count as it was for this batch.
        int scanFilesCount = newRecord.getScanFilesCount();
        // notify scan batch
        ThreadManager.post(ThreadManager.THREAD_UI,
                () -> FolderSessionHandler.notifyFileScanUpdate(updateSession, newRecord, records, ScanIndex, scanFilesCount));

        // Only progress is reported; a scan batch never triggers a state dispatch here.
        task.notifyProgress(stateInfo);
    }

    // -------------------- Scan event processing --------------------

    public static void finishScan(CDFolderDownloadTask task, boolean isSuccess, String sessionId, ScanError errorMsg) {
        DownloadTaskInfo stateInfo = task.folderState;
        // The scan result is set on the in-memory state and on the record, and the record is saved
        // with the current total count.
        FileScanState mode = isSuccess ? FileScanState.SCAN_SUCCESS : FileScanState.SCAN_FAIL;
        stateInfo.setScanState(mode);
        task.restoreRecord(stateInfo);

        FileDownloadRecord scanRecord = stateInfo.getRecord();
        // Without a folder record the result is only logged; the listeners are not notified and
        // the scanner is not paused.
        if (scanRecord == null) {
            task.logger.logErrorMsg("finishScan", "folder_record_null");
            return;
        }
        scanRecord.setScanState(mode);
        scanRecord.setTotalCount(stateInfo.getTotalCount());
        task.saveRecord(scanRecord);
        FolderSessionHandler session = task.folderSession;
        // The total is read once and passed to both the UI notification and the service mark, so
        // they agree.
        long totalCount = task.folderState.getTotalCount();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> FolderSessionHandler.notifySessionScanEnd(session, isSuccess, totalCount));
        CloudDownloadServiceManager.getInstance().runWhenBound(
                service -> FolderSessionHandler.markSessionScanEnd(session, isSuccess, totalCount, service));
        // Notify downstream
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            try {
                // A RemoteException from the listener is logged with the scan record and the
                // session id.
                getListener(task).onFileScanFinish(scanRecord);
            } catch (RemoteException e) {
                getLogger(task).logErrorRecordMsg(scanRecord, "parent_onFileScanFinish", e.toString(), "targetSessionId", sessionId);
            }
        });

        // The scanner is paused after a finished scan, and the scan statistics are reported with
        // its scan key.
        task.scanner.pause();
        ScanStatReporter.INSTANCE.report(scanRecord, task.scanner.getScanKey(), errorMsg);

        task.logger.logEvent("finishScan", "state", scanRecord.getState().name(), "result", isSuccess);
    }

    // -------------------- Session event processing --------------------

    public static void handleSessionState(CDFolderDownloadTask task, int stateCode) {
        synchronized (task.lock) {
            DownloadTaskInfo stateInfo = task.folderState;
            task.aggregateCounts(stateInfo);
            // The session's state code is applied to the state information before the old state is
            // read below.
            stateInfo.applyState(stateCode, stateInfo);

            FileDownloadRecord.State oldState = stateInfo.getState();
            FileDownloadRecord.State newState;
            FileDownloadRecord current;

            FileDownloadRecord currentRecord = stateInfo.getCurrentRecord();
            // While scanning is enabled and unfinished, and either no child is counted yet or the
            // folder is paused or suspended, the new state comes from the session's state code
            // rather than from the counts. For example, a session state arriving before the first
            // scan batch is stored with a total of 0 takes this branch.
            if (currentRecord != null
                    && currentRecord.isFileScanEnable()
                    && !currentRecord.isScanFinish()
                    && (stateInfo.getTotalCount() <= 0
                    || currentRecord.getState() == FileDownloadRecord.State.Pause
                    || currentRecord.getState() == FileDownloadRecord.State.Suspend)) {

                newState = stateInfo.computeStateAt(stateCode);
                current = stateInfo.getCurrentRecord();
            } else {
                newState = stateInfo.computeState(task.folderSession.isSessionActive());
                current = stateInfo.getCurrentRecord();
            }

            // With no current record nothing is saved or dispatched.
            if (current == null) {
                return;
            }
            task.saveRecord(current);
            if (newState != oldState) {
                task.dispatchStateChange(stateInfo);
            } else {
                task.notifyProgress(stateInfo);
            }
        }
    }

    // -------------------- Subtask state updates --------------------

    public static void handleStateUpdate(CDFolderDownloadTask task, FileDownloadRecord newRecord) {
        synchronized (task.lock) {
            DownloadTaskInfo stateInfo = task.folderState;
            task.aggregateCounts(stateInfo);

            FileDownloadRecord.State oldState = stateInfo.getState();
            // The folder state is recomputed from the counts just rebuilt and from whether the
            // session is still active.
            FileDownloadRecord.State newState = stateInfo.computeState(task.folderSession.isSessionActive());
            FileDownloadRecord current = stateInfo.getCurrentRecord();
            if (current == null) {
                return;
            }
            task.hideFileNameIfNeeded(current, newRecord);
            task.saveRecord(current);
            if (newState != oldState) {
                task.dispatchStateChange(stateInfo);
            } else {
                task.notifyProgress(stateInfo);
            }
        }
    }

    // -------------------- Task events --------------------

    public static void handleTaskFailed(CDFolderDownloadTask task, int errCode, String errMsg, FileDownloadRecord newRecord) {
        synchronized (task.lock) {
            DownloadTaskInfo stateInfo = task.folderState;
            // The error is stored before the state is recomputed, so a failure dispatch reports
            // this code and message.
            stateInfo.setError(errCode, errMsg);
            task.aggregateCounts(stateInfo);

            FileDownloadRecord.State oldState = stateInfo.getState();
            FileDownloadRecord.State newState = stateInfo.computeState(task.folderSession.isSessionActive());
            FileDownloadRecord current = stateInfo.getCurrentRecord();
            if (current == null) {
                return;
            }
            // The failed child's hidden name also hides the folder name, as in the other child
            // handlers.
            task.hideFileNameIfNeeded(current, newRecord);
            task.saveRecord(current);
            if (newState != oldState) {
                task.dispatchStateChange(stateInfo);
            } else {
                task.notifyProgress(stateInfo);
            }
        }
    }

    public static void refreshState(CDFolderDownloadTask task) {
        synchronized (task.lock) {
            DownloadTaskInfo stateInfo = task.folderState;
            // Same cycle as the child handlers, but started by a caller; no child record is
            // involved, so the hide flag is not touched.
            task.aggregateCounts(stateInfo);

            FileDownloadRecord.State oldState = stateInfo.getState();
            FileDownloadRecord.State newState = stateInfo.computeState(task.folderSession.isSessionActive());
            FileDownloadRecord current = stateInfo.getCurrentRecord();
            if (current == null) {
                return;
            }
            task.saveRecord(current);
            if (newState != oldState) {
                task.dispatchStateChange(stateInfo);
            } else {
                task.notifyProgress(stateInfo);
            }
        }
    }

    public static void handleTaskProgress(CDFolderDownloadTask task, long deltaBytes, FileDownloadRecord newRecord) {
        synchronized (task.lock) {
            DownloadTaskInfo stateInfo = task.folderState;
            // No statistics query runs for progress, so the counts stay as last aggregated and the
            // only state change is the move below.
            stateInfo.addProgress(deltaBytes, newRecord.getAccRange());
            if (stateInfo.getState() == FileDownloadRecord.State.Queueing
                    || stateInfo.getState() == FileDownloadRecord.State.Transforming) {
                // The first progress byte moves a queueing or transforming folder to Downloading;
                // that change is saved but reported only as progress.
                stateInfo.setState(FileDownloadRecord.State.Downloading);
            }
            // Update total download size
            long downloadingSize = task.dbStore.sumDownloadSize(task.sessionId);
            stateInfo.setTotalSize(downloadingSize);
            FileDownloadRecord current = stateInfo.getCurrentRecord();
            if (current == null) {
                return;
            }
            task.hideFileNameIfNeeded(current, newRecord);
            task.saveRecord(current);
            task.notifyProgress(stateInfo);
        }
    }

    public static void handleTaskComplete(CDFolderDownloadTask task, long deltaBytes, FileDownloadRecord newRecord) {
        synchronized (task.lock) {
            DownloadTaskInfo stateInfo = task.folderState;
            // Completion adds its byte delta and then rebuilds the counts, so the finished child
            // moves into the downloaded count.
            stateInfo.addProgress(deltaBytes, newRecord.getAccRange());
            task.aggregateCounts(stateInfo);

            FileDownloadRecord.State oldState = stateInfo.getState();
            FileDownloadRecord.State newState = stateInfo.computeState(task.folderSession.isSessionActive());

            FileDownloadRecord current = stateInfo.getCurrentRecord();
            if (current == null) {
                return;
            }
            task.hideFileNameIfNeeded(current, newRecord);
            // Accumulate download time
            current.appendTotalTime(newRecord.getTotalTime());
            task.saveRecord(current);
            if (newState != oldState) {
                task.dispatchStateChange(stateInfo);
            } else {
                task.notifyProgress(stateInfo);
            }

            // Create directory records for the downloaded file's parent folders
            task.createFolderItems(newRecord);
        }
    }

    // -------------------- Scanner callback implementations --------------------

    public static void doStartScan(CDFolderDownloadTask task) {
        // Every exception is swallowed, including one from the callback, so a failure here leaves
        // no log line.
        try {
            DownloadTaskInfo stateInfo = task.folderState;
            task.restoreRecord(stateInfo);
            stateInfo.setScanState(FileScanState.SCANNING);
            FileDownloadRecord current = stateInfo.getCurrentRecord();
            // The SCANNING state is saved right away, so the stored record shows the scan as
            // started.
            task.saveRecord(current);
            FolderSessionHandler session = task.folderSession;
            ThreadManager.post(ThreadManager.THREAD_UI, () -> FolderSessionHandler.notifySessionScanStart(session));
            CloudDownloadServiceManager.getInstance().runWhenBound(
                    service -> FolderSessionHandler.markSessionScanStart(session, service));
            task.callback.onFileScanStart(current);
        } catch (Exception e) {
        }
    }

    private void createFolderItems(FileDownloadRecord record) {
        // Only records of version 3 and above
        if (record.getRecordVersion() < 3) {
            return;
        }
        // Skipped when records already exist for the file's parent fid, which avoids a network
        // request per finished file in the same directory.
        if (dbStore.hasRecordsForFid(record.getPFid(), sessionId)) {
            return;
        }

        JSONArray directoryArray = null;
        // Fetch the full directory path of the file
        try {
            // Asks the file list endpoint for the file's full path; only a body with code 0 and a
            // data.full_path array is used.
            HttpRequest.Builder builder = Http.get(UrlBuilder.appendParam(
                    UrlBuilder.appendParam(CloudDriveConfig.getFileListUrl(), "fid", record.getFid()),
                    "_fetch_full_path", "1"));
            builder.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            String respText = CloudDriveHelper.readResponseBody(builder.execute());
            if (!TextUtils.isEmpty(respText)) {
                JSONObject respJson = new JSONObject(respText);
                int statusCode = respJson.optInt("code", -1);
                if (statusCode == 0) {
                    JSONObject dataJson = respJson.optJSONObject("data");
                    if (dataJson != null) {
                        directoryArray = dataJson.optJSONArray("full_path");
                    }
                }
            }
        } catch (Exception e) {
            logger.logErrorRecordMsg(record, "getFileFullPath", e.toString(), "targetSessionId", sessionId);
        }

        List<String> fids = new ArrayList<>();
        FileDownloadRecord folderRecord = this.folderState.getCurrentRecord();
        try {
            if (directoryArray != null && directoryArray.length() > 0) {
                // Stays -1 if the folder's own fid is not in the path, and then no directory
                // record is created.
                int parentIndex = -1;

                // Find this folder's index in the path
                for (int i = 0; i < directoryArray.length(); i++) {
                    JSONObject dirJson = directoryArray.getJSONObject(i);

                    String fid = dirJson.optString("fid");
                    if (TextUtils.equals(fid, folderRecord.getFid())) {
                        parentIndex = i;
                        break;
                    }
                }

                // Build the parent path of each subdirectory below this folder
                StringBuilder parentDir = new StringBuilder();
                parentDir.append(File.separator).append(folderRecord.getFileName());
                if (parentIndex >= 0 && parentIndex + 1 < directoryArray.length()) {
                    // Entries after the folder's own entry are each treated as one level deeper.
                    // For a path of root, F, A, B inside folder F, A gets parent directory /F and
                    // B gets /F/A.
                    for (int i = parentIndex + 1; i < directoryArray.length(); i++) {
                        JSONObject dirJson = directoryArray.getJSONObject(i);
                        String fileName = dirJson.optString("file_name");
                        String fid = dirJson.optString("fid");
                        dirJson.put("parent_dir", parentDir.toString());

                        parentDir.append(File.separator).append(fileName);

                        fids.add(fid);
                    }
                }
                // Filter out directories that already have records
                fids.removeAll(dbStore.queryDistinctFids(sessionId, fids));
                List<FileDownloadRecord> fileRecords = new ArrayList<>();

                // The current account session and its download path are read once and used for
                // every directory record below.
                String parentSessionId = CloudDriveHelper.getSessionId();
                String sessionPath = CloudDriveHelper.getAccountDownloadPath(parentSessionId);
                for (int i = 0; i < directoryArray.length(); i++) {
                    JSONObject dirJson = directoryArray.getJSONObject(i);
                    String fid = dirJson.optString("fid");
                    if (!fids.contains(fid)) {
                        continue;
                    }
                    // Set before createRecord, which receives the JSON object.
                    dirJson.put("is_group", true);
                    // Create download subfolder record
                    FileDownloadRecord newRecord = DownloadRecordUtils.createRecord(dirJson, sessionPath, folderRecord.getDownloadSource());
                    newRecord.setParentSessionId(parentSessionId);
                    newRecord.setSessionType("folder");
                    newRecord.setPFid(dirJson.optString("pdir_fid"));
                    newRecord.setIsGroup();

                    // Directory records are created as already downloaded, with an undefined scan
                    // state.
                    newRecord.setState(FileDownloadRecord.State.Downloaded);
                    newRecord.setScanState(FileScanState.UNDEFINED);
                    // For a repaired record, a parent session that differs from the current one
                    // ends the method before anything is inserted. A failed repair skips only that
                    // directory, unless the current session changed meanwhile.
                    if (record.isDirectoryPathRepaired()) {
                        // Stop if the record belongs to another session
                        if (!TextUtils.equals(parentSessionId, record.getParentSessionId())) {
                            return;
                        }
                        // Prepare the local directory
                        if (!DownloadDirectoryRepair.repairFolderLocation(newRecord)) {
                            // Stop if the current session changed meanwhile
                            if (!TextUtils.equals(parentSessionId, CloudDriveHelper.getSessionId())) {
                                return;
                            }
                            logger.logErrorRecordMsg(newRecord, "prepareFolderNodeFailed", "Directory preparation failed");
                            continue;
                        }
                    }
                    fileRecords.add(newRecord);
                }

                // Persist the created directory records
                dbStore.insertRecords(sessionId, fileRecords);
            }
        } catch (Exception e) {
            // Any exception, including one during insertion, is logged against the folder record.
            logger.logErrorRecordMsg(folderRecord, "onTaskSuccess_createFolderItems", e.toString(), "targetSessionId", sessionId);
        }
    }

    /**
     * Package-level accessors that let the static handlers' lambdas reach the logger and the
     * callback.
     */
    static DownloadLog.DownloadLogger getLogger(CDFolderDownloadTask task) {
        return task.logger;
    }

    static DownloadCallback getListener(CDFolderDownloadTask holder) {
        return holder.callback;
    }

}
