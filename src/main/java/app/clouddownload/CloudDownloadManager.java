/*
 * Drives one download scope against the download service. Each public entry point checks the
 * scope, then gives a listener to CloudDownloadServiceManager.runWhenBound. When the service is
 * ready, that listener runs one of the static run methods through ThreadManager with the
 * IFileDownloadManager. State shared across these threads is kept in volatile flags:
 * sessionRegistered, sessionInited and folderRecordsFailed. setScope must come first, because
 * every other entry point does nothing while the scope is empty, and release clears both session
 * flags so that a later setScope initialises again. Listener notifications are delivered only on
 * the main looper.
 */
package app.clouddownload;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.CloudDownloadHelper;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter;
import com.alrivik.feature.clouddrive.download.folder.FolderTaskRegistry;
import com.alrivik.feature.clouddrive.notification.CloudImageSync;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import scopedsession.ScopedDownloadSession;

public class CloudDownloadManager implements ScopedDownloadSession {
    private String scope;
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("CommonDownloader");
    /**
     * Set only when registerSession returns normally; onNetworkChanged and
     * onStoragePermissionChanged do nothing until it is true.
     */
    private volatile boolean sessionRegistered = false;
    /**
     * True once runInitSession has registered the scope and reconciled its folder records without
     * an exception; setScope stops re-initialising only while both this flag and sessionRegistered
     * are true.
     */
    private volatile boolean sessionInited = false;
    /**
     * Set when suspendFolderRecords or pauseFolderRecords throws; runInitSession clears it before
     * its branch and reads it afterwards.
     */
    private volatile boolean folderRecordsFailed = false;
    /**
     * Copy-on-write, so the notify loops iterate over a snapshot without locking.
     */
    private final CopyOnWriteArrayList<DownloadStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface DownloadStateListener {
        /**
         * 是否正在下载到流转状态的转变
         *
         * @param downloading 是否处于下载激活状态
         */
        void onDownloadStateChanged(boolean downloading);

        /**
         * 任务状态转变
         *
         * @param status 任务的状态
         */
        void onStateChanged(int status);
    }

    public CloudDownloadManager(String scope) {
        this.scope = scope;
    }

    /**
     * Runs for release. It pauses active folder tasks with the current suspend state from
     * DownloadSessionCenter, then removes the scope's tasks. It reads manager.scope when it runs,
     * after release has already cleared the flags, and it does not register the session again.
     */
    public static void runResetSession(CloudDownloadManager manager, IFileDownloadManager downloadManager) {
        try {
            manager.pauseFolderRecords(downloadManager, manager.scope, DownloadSessionCenter.getInstance().getSuspendState());
            downloadManager.removeTask(manager.scope);
        } catch (Throwable e) {
            String scope = manager.scope;
            String message = e.toString();
            Object[] args = new Object[0];
            manager.logger.logErrorIdsSwapped(scope, "reset", message, args);
        }
    }

    /**
     * Registers the helper session if needed, then pauses active folder tasks and suspends the
     * scope's tasks, reporting the given state.
     */
    public static void runPauseActive(CloudDownloadManager manager, IFileDownloadManager downloadManager, int state) {
        manager.ensureSession();
        manager.pauseFolderRecords(downloadManager, manager.scope, state);
    }

    /**
     * Used when the suspend state is -1 (see applySession): queues scans for suspended folder
     * records and reports downloading true.
     */
    public static void runSuspendTasks(CloudDownloadManager manager, IFileDownloadManager downloadManager) {
        manager.ensureSession();
        manager.suspendFolderRecords(downloadManager, manager.scope);
    }

    /**
     * Creates every record's task in one createTasks call. Only Exception is caught here, and the
     * log records the list size, 0 for a null list.
     */
    public static void runAsyncDownload(CloudDownloadManager manager, IFileDownloadManager downloadManager, List list) {
        try {
            manager.ensureSession();
            downloadManager.createTasks(manager.scope, list);
        } catch (Exception e) {
            String scope = manager.scope;
            String message = e.toString();
            Object[] args = {"size", list == null ? 0 : list.size()};
            manager.logger.logErrorIdsSwapped(scope, "asyncDownload", message, args);
        }
    }

    /**
     * Receives the scope that setScope has just stored. The helper session is registered on every
     * call, but the rest runs only while sessionInited is false. It registers the manager with
     * DownloadSessionCenter. For suspend state 1, 2 or 3 it pauses active folder tasks with that
     * state; for any other state it queues scans of suspended folders.
     */
    public static void runInitSession(CloudDownloadManager manager, IFileDownloadManager downloadManager, String name) {
        try {
            manager.registerSession();
            if (!manager.sessionInited) {
                DownloadSessionCenter.getInstance().registerTask(manager);
                int suspendState = DownloadSessionCenter.getInstance().getSuspendState();
                // Cleared before the branch so that a failure left by an earlier attempt does not
                // mark this one as failed.
                manager.folderRecordsFailed = false;
                if (suspendState != 1 && suspendState != 2 && suspendState != 3) {
                    manager.suspendFolderRecords(downloadManager, name);
                } else {
                    manager.pauseFolderRecords(downloadManager, name, suspendState);
                }
                // Set only after the branch finishes without a failure, so a failed init can run
                // again through setScope.
                manager.sessionInited = !manager.folderRecordsFailed;
            }
        } catch (Exception e) {
            manager.logger.logErrorIdsSwapped(name, "initSessionIfNeed", e.toString());
        }
    }

    /**
     * Each item must be a JSONObject with "record_id" and an optional "is_group". Items with an
     * empty id are skipped, and group items also delete their folder task with deleteWithFile. The
     * collected ids go to CloudImageSync.removeRecords and setTaskGroup in one batch, even when
     * the batch is empty. An item that is not a JSONObject throws ClassCastException, which is
     * logged, and neither call after the loop runs.
     */
    public static void runDeleteTasks(CloudDownloadManager manager, List list, boolean deleteWithFile, IFileDownloadManager downloadManager) {
        try {
            manager.ensureSession();
            ArrayList<String> recordIds = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = (JSONObject) list.get(i);
                String recordId = jsonObject.optString("record_id");
                if (!TextUtils.isEmpty(recordId)) {
                    recordIds.add(recordId);
                    if (jsonObject.optBoolean("is_group")) {
                        FolderTaskRegistry.getInstance().getOrCreateTask(manager.scope, recordId).deleteTask(deleteWithFile, false);
                    }
                }
            }
            CloudImageSync.removeRecords(recordIds);
            downloadManager.setTaskGroup(manager.scope, recordIds, false, deleteWithFile);
        } catch (Throwable e) {
            String scope = manager.scope;
            String message = e.toString();
            Object[] args = {"size", list == null ? 0 : list.size(), "deleteWithFile", deleteWithFile};
            manager.logger.logErrorIdsSwapped(scope, "deleteTasks", message, args);
        }
    }

    /**
     * A group record resumes through its folder task's queueScan; a single record gets
     * setTaskAutoResume(scope, id, true). A failure is logged with the record id and the isGroup
     * flag.
     */
    public static void runResumeTask(CloudDownloadManager manager, boolean isGroup, String recordId, IFileDownloadManager downloadManager) {
        try {
            manager.ensureSession();
            if (isGroup) {
                FolderTaskRegistry.getInstance().getOrCreateTask(manager.scope, recordId).queueScan();
            } else {
                downloadManager.setTaskAutoResume(manager.scope, recordId, true);
            }
        } catch (Throwable e) {
            String scope = manager.scope;
            String message = e.toString();
            Object[] args = {"isGroup", isGroup};
            manager.logger.logErrorIdsMsg(recordId, scope, "resumeTask", message, args);
        }
    }

    /**
     * Calls listeners only on the main looper. From any other thread it re-posts itself through
     * ThreadManager and checks the looper again when it runs. Null entries are skipped.
     */
    private void notifyDownloadState(boolean downloading) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (DownloadStateListener downloadStateListener : listeners) {
                if (downloadStateListener != null) {
                    downloadStateListener.onDownloadStateChanged(downloading);
                }
            }
            return;
        }
        CloudDownloadManager cloudDownloadManager = this;
        ThreadManager.post(2, () -> cloudDownloadManager.notifyDownloadState(downloading));
    }

    /**
     * Maps the suspend state before reporting it: 3 becomes 4, 1 becomes 3, 2 stays 2, and any
     * other value becomes -1. The mapped value goes first to CloudImageSync.markPaused and then to
     * each listener, only on the main looper, re-posting from other threads.
     */
    private void notifyStateChanged(int suspendState) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            int convertedState = 2;
            if (suspendState == 3) {
                convertedState = 4;
            } else if (suspendState == 1) {
                convertedState = 3;
            } else if (suspendState != 2) {
                convertedState = -1;
            }
            CloudImageSync.markPaused(convertedState);

            for (DownloadStateListener downloadStateListener : listeners) {
                if (downloadStateListener != null) {
                    downloadStateListener.onStateChanged(convertedState);
                }
            }
        } else {
            CloudDownloadManager cloudDownloadManager = this;
            ThreadManager.post(2, () -> cloudDownloadManager.notifyStateChanged(suspendState));
        }
    }

    /**
     * If the helper call throws, the flag stays false, so ensureSession tries again at the start
     * of the next run method.
     */
    private void registerSession() {
        try {
            CloudDownloadHelper.getInstance().registerSession();
            sessionRegistered = true;
        } catch (Throwable e) {
            logger.logErrorIdsSwapped(scope, "registerSession", e.toString());
        }
    }

    /**
     * Schedules runPauseActive with the given state; nothing is queued while the scope is empty.
     */
    public void restoreSessionState(int i) {
        if (TextUtils.isEmpty(scope)) {
            return;
        }
        CloudDownloadServiceManager.getInstance().runWhenBound(new PauseActiveListener(this, i));
    }

    public void download(List<FileDownloadRecord> list) {
        if (TextUtils.isEmpty(scope)) {
            return;
        }
        CloudDownloadServiceManager.getInstance().runWhenBound(new AsyncDownloadListener(this, list));
    }

    public void deleteTasks(List<JSONObject> list, boolean deleteWithFile) {
        if (TextUtils.isEmpty(scope)) {
            return;
        }
        CloudDownloadServiceManager.getInstance().runWhenBound(new DeleteTasksListener(this, list, deleteWithFile));
    }

    public String getScope() {
        return scope;
    }

    /**
     * Ignores an empty scope. A new scope is stored and initialised only while the session is not
     * fully set up; once both flags are true, calls are ignored until release clears them.
     * Example: if pauseFolderRecords threw during init, sessionInited stays false, so calling
     * setScope again with the same scope retries.
     */
    public void setScope(String newScope) {
        if (!TextUtils.isEmpty(newScope)) {
            if (!sessionInited || !sessionRegistered) {
                scope = newScope;
                CloudDownloadServiceManager.getInstance().runWhenBound(new InitSessionListener(this, newScope));
            }
        }
    }

    /**
     * Network and storage changes both re-apply the current suspend state through applySession,
     * and only after the helper session is registered.
     */
    public void onNetworkChanged(boolean active) {
        if (!sessionRegistered) {
            return;
        }
        applySession();
    }

    public void onStoragePermissionChanged(boolean inactive) {
        if (!sessionRegistered) {
            return;
        }
        applySession();
    }

    /**
     * The reset listener runs later on a worker, while the flags are cleared and the scope is
     * unregistered from DownloadSessionCenter at once. The unregister call happens even when the
     * scope is empty.
     */
    public void release() {
        if (!TextUtils.isEmpty(scope)) {
            CloudDownloadServiceManager.getInstance().runWhenBound(new ResetSessionListener(this));
        }
        sessionRegistered = false;
        sessionInited = false;
        DownloadSessionCenter.getInstance().unregisterTask(scope);
    }

    /**
     * Needs both a scope and a record id, otherwise nothing is queued.
     */
    public void resumeDownload(final String recordId, final boolean isGroup) {
        if (!TextUtils.isEmpty(scope) && !TextUtils.isEmpty(recordId)) {
            CloudDownloadServiceManager.getInstance().runWhenBound(new ResumeTaskListener(this, isGroup, recordId));
        }
    }

    /**
     * Called first by every run method except runResetSession and runInitSession, to retry a
     * registration that failed; it never sets sessionInited.
     */
    private void ensureSession() {
        if (!TextUtils.isEmpty(scope) && !sessionRegistered) {
            registerSession();
        }
    }

    /**
     * Reads the scope's records in Suspend state, passing 1 and 0 as given, and queues a scan for
     * each folder record. Then it calls setTaskWifiOnly(scope, true) and reports downloading true.
     * Any exception sets folderRecordsFailed and skips the report.
     */
    private void suspendFolderRecords(IFileDownloadManager downloadManager2, String str) {
        try {
            for (FileDownloadRecord record : downloadManager2.queryRecordsByIds(str, new int[]{FileDownloadRecord.State.Suspend.code()}, 1, 0)) {
                if (!record.isFolder()) {
                    continue;
                }
                FolderTaskRegistry.getInstance().getOrCreateTaskForRecord(str, record.getRecordId(), record).queueScan();
            }
            downloadManager2.setTaskWifiOnly(str, true);
            notifyDownloadState(true);
        } catch (Exception e) {
            folderRecordsFailed = true;
            logger.logErrorIdsSwapped(str, "suspendFolderRecords", e.toString());
        }
    }

    /**
     * Pauses queued and downloading folder tasks, then suspends the scope's tasks and reports
     * the state. An exception skips the notification.
     */
    private void pauseFolderRecords(IFileDownloadManager downloadManager2, String str, int suspendState) {
        try {
            // Only Queueing and Downloading records are read here; records that are not folders
            // are covered by the scope-wide suspendTasks call below.
            for (FileDownloadRecord record : downloadManager2.queryRecordsByIds(str, new int[]{FileDownloadRecord.State.Queueing.code(), FileDownloadRecord.State.Downloading.code()}, 1, 0)) {
                if (!record.isFolder()) {
                    continue;
                }
                FolderTaskRegistry.getInstance().getOrCreateTaskForRecord(str, record.getRecordId(), record).suspendScan();
            }
            downloadManager2.suspendTasks(str);
            notifyStateChanged(suspendState);
        } catch (Exception e) {
            folderRecordsFailed = true;
            logger.logErrorIdsSwapped(str, "pauseFolderRecords", e.toString());
        }
    }

    /**
     * Any state other than -1 goes to restoreSessionState. Example: state 2 leads to
     * runPauseActive, and listeners receive 2. A state of -1 runs runSuspendTasks instead,
     * provided the scope is set.
     */
    private void applySession() {
        int suspendState = DownloadSessionCenter.getInstance().getSuspendState();
        if (suspendState != -1) {
            restoreSessionState(suspendState);
        } else if (!TextUtils.isEmpty(scope)) {
            CloudDownloadServiceManager.getInstance().runWhenBound(new SuspendTasksListener(this));
        }
    }
}
