/*
 * Drives one folder session on the remote IFileDownloadManager, identified by a session id and the
 * session path. Most operations return early on an empty id, make sure the session's
 * FolderDownloadCallback is registered with startTaskWithCallback, then call the manager and log
 * any exception. Registration takes one of two paths: registerSessionIfNeed defers through
 * runWhenBound and returns at once, while registerSession runs immediately with a manager taken
 * from getServiceBlocking. Once folderCallback is set, later registrations are skipped. The static
 * helpers write the session's scan state into the manager or push scan events into the registered
 * callback, so the notify helpers need registration to have finished first.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;

import java.util.List;

public class FolderSessionHandler {
    private final String sessionId;
    private final String sessionPath;
    private final DownloadLog.DownloadLogger logger;
    /**
     * Null until startTaskWithCallback returns. A non-null value stops every later registration.
     */
    private FolderDownloadCallback folderCallback;
    /**
     * Handed to each FolderDownloadCallback built here, which casts it to CDFolderDownloadTask.
     */
    private final FolderSessionListener callback;

    public FolderSessionHandler(String sessionId, String path,
                                FolderSessionListener callback) {
        this.callback = callback;
        this.sessionId = sessionId;
        this.sessionPath = path;
        this.logger = DownloadLog.createTaggedLogger("FolderSessionHandler", sessionId);
    }

    /**
     * Listener for session-level changes and per-record state and failure updates, called by
     * FolderDownloadCallback.
     */
    interface FolderSessionListener {
        void onSessionChanged(int newState);

        void onTaskStateUpdated(FileDownloadRecord record);

        void onTaskFailed(FileDownloadRecord record, int errorCode, String msg);
    }

    /**
     * Clear the session's tasks
     */
    void cancelTasks(boolean cancelRun) {
        if (TextUtils.isEmpty(sessionId)) return;
        registerSessionIfNeed();
        // Deferred until the service is bound, so the call can happen after this method has
        // returned. cancelRun is passed through to setTaskPaused.
        CloudDownloadServiceManager.getInstance().runWhenBound(manager -> {
            try {
                manager.setTaskPaused(sessionId, cancelRun);
            } catch (RemoteException e) {
                logger.logErrorMsg("clearTask", e.toString(), "cancelRun", cancelRun);
            }
        });
    }

    void pauseSession() {
        if (TextUtils.isEmpty(sessionId)) return;
        // Gets the manager synchronously, unlike startSession and cancelTasks, which defer through
        // runWhenBound.
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            // Acts only while the session is running: it calls cancelTask and then updateTaskUrl
            // with the session path. A stopped session is left as it is.
            if (manager.isTaskRunning(sessionId)) {
                logger.logEvent("pauseSession");
                manager.cancelTask(sessionId);
                manager.updateTaskUrl(sessionPath, sessionId);
            }
        } catch (RemoteException e) {
            logger.logErrorMsg("pauseSession", e.toString());
        }
    }

    void startSession() {
        if (TextUtils.isEmpty(sessionId)) return;
        registerSessionIfNeed();
        // startTask runs only once the service is bound, after the deferred registration queued
        // above.
        CloudDownloadServiceManager.getInstance().runWhenBound(manager -> {
            try {
                logger.logEvent("startSession");
                manager.startTask(sessionId);
            } catch (RemoteException e) {
                logger.logErrorMsg("startSession", e.toString());
            }
        });
    }

    /**
     * Pause tasks
     *
     * @param onlyInMemory if true, only the session is affected
     */
    void pauseAllTasks(boolean onlyInMemory) {
        // The log entry is written before the empty-id check, so calls that return early are
        // logged too.
        Object[] logData = {"onlySession", onlyInMemory};
        logger.logEvent("pauseAllTasks", logData);
        String path = sessionPath;
        if (TextUtils.isEmpty(sessionId)) return;
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            manager.pauseAllTasks(sessionId);
            // With onlyInMemory true, only the session's tasks are paused. With false, the folder
            // record in the parent session is paused and renamed as well.
            if (!onlyInMemory) {
                manager.pauseTask(path, sessionId);
                manager.updateTaskUrl(path, sessionId);
            }
        } catch (Exception e) {
            logger.logErrorMsg("pauseAllTasks", e.toString(), "onlySession", onlyInMemory);
        }
    }

    void removeSessionTasks(boolean removeCache) {
        if (TextUtils.isEmpty(sessionId)) return;
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            // With removeCache, setTaskWifiOnly(false) runs first. setTaskEnabled(false) and
            // setTaskAutoResume on the parent path run in both cases.
            if (removeCache) {
                manager.setTaskWifiOnly(sessionId, false);
            }
            manager.setTaskEnabled(sessionId, false);
            manager.setTaskAutoResume(sessionPath, sessionId, true);
        } catch (Exception e) {
            logger.logErrorMsg("removeSessionTasks", e.toString(), "removeCache", removeCache);
        }
    }

    /**
     * Suspend all tasks
     */
    void suspendSession() {
        // Logged before the empty-id check, as in pauseAllTasks.
        logger.logEvent("suspendAllTasks");
        if (TextUtils.isEmpty(sessionId)) return;
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            manager.suspendTasks(sessionId);
        } catch (Exception e) {
            logger.logErrorMsg("suspendAllTasks", e.toString());
        }
    }

    /**
     * There is no empty-id check here. registerSession returns early on an empty id, but
     * pauseTask is still called.
     */
    void pauseTask(String recordId) {
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            // Uses the per-record form, with the session id first and the record id second.
            manager.pauseTask(sessionId, recordId);
        } catch (Exception e) {
            logger.logErrorMsg("pauseTask", e.toString());
        }
    }

    void registerSessionIfNeed() {
        if (TextUtils.isEmpty(sessionId)) return;
        // Returns early once registered. When the callback is still null, the work is queued
        // instead of done here.
        if (folderCallback != null) return;
        CloudDownloadServiceManager.getInstance().runWhenBound(manager -> {
            String sessionPath = this.sessionPath;
            String sessionId = this.sessionId;
            try {
                // Checked again inside the deferred block. If two calls queue before binding, or
                // registerSession finishes first, only one callback is registered.
                if (folderCallback == null) {
                    FolderDownloadCallback newCallback = new FolderDownloadCallback(sessionId, sessionPath, callback);
                    manager.startTaskWithCallback("CLOUD_DRIVE", sessionId, sessionPath, newCallback);
                    folderCallback = newCallback;
                }
            } catch (RemoteException e) {
                logger.logErrorMsg("registerSessionIfNeed", e.toString());
            }
        });
    }

    void registerSession(IFileDownloadManager manager) {
        if (TextUtils.isEmpty(sessionId)) return;
        // Registers immediately with the manager passed in. Only RemoteException is caught, so a
        // null manager throws to the caller.
        if (folderCallback != null) return;
        String sessionPath = this.sessionPath;
        String sessionId = this.sessionId;
        try {
            // The field is set only after startTaskWithCallback returns. If that call throws
            // RemoteException, the field stays null and a later call retries the registration.
            FolderDownloadCallback newCallback = new FolderDownloadCallback(sessionId, sessionPath, callback);
            manager.startTaskWithCallback("CLOUD_DRIVE", sessionId, sessionPath, newCallback);
            folderCallback = newCallback;
        } catch (RemoteException e) {
            logger.logErrorMsg("registerSession", e.toString());
        }
    }


    void moveTaskToSession(String recordId) {
        // There is no empty-id check. The record is set with false under the session, then the
        // session with true under its parent path.
        String sessionId = this.sessionId;
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            manager.setTaskAutoResume(sessionId, recordId, false);
            manager.setTaskAutoResume(sessionPath, sessionId, true);
        } catch (Exception e) {
            logger.logErrorMsg("moveTaskToSession", e.toString());
        }
    }

    /**
     * Delete tasks
     */
    void deleteTasks(List<String> recordIds, boolean ignore, boolean removeFiles) {
        String sessionId = this.sessionId;
        if (TextUtils.isEmpty(sessionId)) return;
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            manager.setTaskGroup(sessionId, recordIds, ignore, removeFiles);
        } catch (RemoteException e) {
            // The log records the list size safely when the list is null, along with both flags.
            logger.logErrorMsg("deleteTasks", e.toString(), "size", recordIds == null ? 0 : recordIds.size(), "exclude", ignore, "deleteWithFile", removeFiles);
        }
    }

    void retrySession() {
        String sessionId = this.sessionId;
        if (TextUtils.isEmpty(sessionId)) return;
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            // Calls setTaskWifiOnly(false) on the session, the same call removeSessionTasks makes
            // when removeCache is set.
            manager.setTaskWifiOnly(sessionId, false);
        } catch (Exception e) {
            logger.logErrorMsg("retrySession", e.toString());
        }
    }

    public FileDownloadRecord getRecord(String recordId) {
        String sessionId = this.sessionId;
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        // The registration here is deferred, so the record may be read before the callback is
        // attached. Any exception from the read gives null.
        registerSessionIfNeed();
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        FileDownloadRecord record;
        try {
            record = manager.getRecord(sessionId, recordId);
        } catch (Exception ignored) {
            record = null;
        }
        return record;
    }

    boolean containsRecord(String recordId) {
        IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
        registerSession(manager);
        try {
            // There is no empty-id check. Any exception, including a null manager, gives false.
            return manager.containsRecord(sessionId, recordId);
        } catch (Exception e) {
        }
        return false;
    }

    boolean isSessionActive() {
        String sessionId = this.sessionId;
        try {
            if (TextUtils.isEmpty(sessionId)) {
                return false;
            }
            IFileDownloadManager manager = CloudDownloadServiceManager.getInstance().getServiceBlocking();
            registerSession(manager);
            // False for an empty id, a null manager or any exception. Otherwise it is the
            // manager's isTaskRunning answer.
            boolean isTaskRunning = manager != null && manager.isTaskRunning(sessionId);
            return isTaskRunning;
        } catch (Exception ignored) {
        }
        return false;
    }


    public static void markSessionScanStart(FolderSessionHandler fh, IFileDownloadManager manager) {
        try {
            // Writes SCANNING as the state of this session under its parent path. No registration
            // is done.
            manager.setTaskState(fh.sessionPath, fh.sessionId, FileScanState.SCANNING.getState());
        } catch (RemoteException e) {
            fh.logger.logErrorMsg("onSessionScanStart", e.toString());
        }
    }

    public static void markSessionScanEnd(FolderSessionHandler fh, boolean success, long total, IFileDownloadManager manager) {
        try {
            // total is used only in the failure log.
            manager.setTaskState(fh.sessionPath, fh.sessionId, success ? FileScanState.SCAN_SUCCESS.getState() : FileScanState.SCAN_FAIL.getState());
        } catch (RemoteException e) {
            fh.logger.logErrorMsg("onSessionScanEnd", e.toString(), "result", success, "childCount", total);
        }
    }

    public static void notifyFileScanUpdate(FolderSessionHandler fh, FileDownloadRecord record, List list, int scanTotal, int total) {
        try {
            // Calls the local callback object directly, not through the manager, so folderCallback
            // must already be set. The scanTotal argument arrives there as the index.
            fh.folderCallback.onFileScanUpdate(record, list, scanTotal, total);
        } catch (RemoteException e) {
            fh.logger.logErrorMsg("callback_onFileScanUpdate", e.toString(), "index", scanTotal, "fileScanTotal", total, "childSize", list == null ? 0 : list.size());
        }
    }

    public static void notifySessionScanStart(FolderSessionHandler fh) {
        try {
            // Passes a null record, which onFileScanStart does not read.
            fh.folderCallback.onFileScanStart(null);
        } catch (RemoteException e) {
            fh.logger.logErrorMsg("callback_onSessionScanStart", e.toString());
        }
    }

    public static void notifySessionScanEnd(FolderSessionHandler fh, boolean success, long total) {
        try {
            fh.folderCallback.onSessionScanEnd(success);
        } catch (RemoteException e) {
            fh.logger.logErrorMsg("callback_onSessionScanEnd", e.toString(), "result", success, "childCount", total);
        }
    }

    public static void resetSession(FolderSessionHandler fh, boolean removeCache, IFileDownloadManager manager) {
        String sessionId = fh.sessionId;
        DownloadLog.DownloadLogger logger = fh.logger;
        try {
            logger.logEvent("resetSession");
            // removeTask always runs. updateTaskUrl on the parent path follows only when
            // removeCache is false. The log key onlySession carries removeCache.
            manager.removeTask(sessionId);
            if (!removeCache) {
                manager.updateTaskUrl(fh.sessionPath, sessionId);
            }
        } catch (RemoteException e) {
            logger.logErrorMsg("resetSession", e.toString(), "onlySession", removeCache);
        }
    }

    public static void updateFileScanState(FolderSessionHandler fh, IFileDownloadManager manager) {
        String sessionId = fh.sessionId;
        try {
            // A running session has startTask called again before its state is set back to
            // SCANNING. A stopped one only has its state changed.
            if (manager.isTaskRunning(sessionId)) {
                manager.startTask(sessionId);
            }
            manager.setTaskState(fh.sessionPath, sessionId, FileScanState.SCANNING.getState());
        } catch (RemoteException e) {
            fh.logger.logErrorMsg("updateFileScan", e.toString());
        }
    }
}
