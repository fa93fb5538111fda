/*
 * Adapts the shared QuarkDownloader to the adapter contract for plain HTTP downloads. Records are
 * linked to downloader tasks through their dlRefId, which is parsed as an integer task id. Bulk
 * operations and state events act only on tasks whose owner equals the tag given at construction.
 * Commands such as submit, pause, delete, clear, stop and cookie refresh are handed to the
 * downloader's post queue, often through a second nested post. State changes come back through
 * onStateChange and are turned into session events for the listener set by setSessionListener.
 */
package com.uc.framework.fileupdown.download.adapter.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download2.SpeedDetail;
import filetransfer.AiFullscreenDetectedResult;
import filetransfer.AppRuntime;
import filetransfer.BackupStats;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

public class HttpFileDownloadImpl implements IFileDownloadInterface, DownloadListener2 {

    private final DownloadLogger logger;
    /**
     * Session listener; it is null until setSessionListener is called and again after unbind, and
     * while it is null onStateChange drops every event.
     */
    private BackupStats listener;
    /**
     * Owner tag; clear, stop, cookie refresh and state events act only on tasks whose owner equals
     * it.
     */
    private final String tag;

    public HttpFileDownloadImpl(String tag) {
        new Handler(Looper.getMainLooper());
        new HashMap<>();
        this.tag = tag;
        this.logger = DownloadLog.createTaggedLogger("HttpDownloadImpl", tag);
        // Registers for state changes of every downloader task, which is why onStateChange must
        // filter by owner tag.
        QuarkDownloader.addStateListener(this);
    }

    /**
     * Turns one downloader state change into a session event that carries a fresh result snapshot
     * of the task.
     */
    @Override
    public void onStateChange(DownloadTask2 task2, int state, long downloaded, long total) {
        // The shared downloader only hands out its own tasks.
        if (!(task2 instanceof QuarkDownloader.Task)) {
            return;
        }
        QuarkDownloader.Task taskSnapshot = (QuarkDownloader.Task) task2;
        if (this.listener == null) {
            return;
        }
        String owner = taskSnapshot.getOwner();
        // Events for tasks of other owners are ignored, including tasks with a null owner when the
        // tag is set.
        if (!TextUtils.equals(this.tag, owner)) {
            return;
        }
        int code = 0;
        int eventType = 0;
        String description = "";
        AiFullscreenDetectedResult record = new AiFullscreenDetectedResult();
        record.key = taskSnapshot.getLogKey();
        record.taskId = String.valueOf(taskSnapshot.getTaskId());
        record.title = taskSnapshot.getTitle();
        record.filePath = taskSnapshot.getFilePath();
        record.fileName = taskSnapshot.getFileName();
        record.totalSize = (int) taskSnapshot.getTotalSize();
        // Only state -3 marks the snapshot completed, matching getStatus, where -3 means COMPLETE.
        record.completed = state == -3;
        // Map the downloader state to the session's event type
        if (state == 1 || state == 6) {
            eventType
                    = 1;
        } else if (state == -2) {
            eventType
                    = 6;
        } else if (state == -1) {
            eventType
                    = 4;
            // For a failure, the code is the HTTP status only when the error is a
            // FileDownloadHttpException, and otherwise stays 0. The description falls back to
            // "unknown" when there is no error object.
            if (taskSnapshot.getError() != null
                    && taskSnapshot.getError() instanceof FileDownloadHttpException) {
                FileDownloadHttpException error = (FileDownloadHttpException) taskSnapshot.getError();
                code = error.getCode();
            }
            if (taskSnapshot.getError() != null) {
                description = taskSnapshot.getError().toString();
            } else {
                description = "unknown";
            }
        } else if (state == -3) {
            eventType
                    = 3;
        } else if (state == 3) {
            eventType
                    = 2;
        } else {
            // Unmapped states reach the listener with eventType 0 and a description such as
            // state=2. That description is built from the task's current state, not from the state
            // argument.
            description = "state=" + taskSnapshot.getState();
        }
        this.logger.logInfoIds(record.key,
                "onStateChange",
                "taskId", taskSnapshot.getTaskId(),
                "title", taskSnapshot.getTitle(),
                "state", state,
                "sofar", downloaded,
                "total", total);
        // The cast requires the session listener to be a FileDownloadSession.
        FileDownloadSession listener = (FileDownloadSession) this.listener;
        listener.onDownloadEvent(eventType, code, description, record);
    }

    /**
     * No-op; only the BackupStats set through setSessionListener receives events.
     */
    @Override
    public void setListener(AppRuntime listener) {
    }

    @Override
    public void onRecordChanged(FileDownloadRecord record) {
    }

    @Override
    public void onRecordError(FileDownloadRecord fileDownloadRecord, int i) {
    }

    /**
     * The within argument is unused; the result is always true because submission only posts the
     * work.
     */
    @Override
    public boolean startTask(FileDownloadRecord record, int within) {
        submitTask(record);
        return true;
    }

    @Override
    public void clear(final boolean deleteFile) {
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpFileDownloadImpl.clearTasks(HttpFileDownloadImpl.this, deleteFile);
            }
        });
    }

    /**
     * Runs on the downloader queue from clear. It logs, then posts a further runnable that
     * collects the ids of all tasks owned by this tag, deletes each one with the deleteFile flag,
     * and finally removes the whole id list from the downloader. A null tag returns before
     * logging.
     */
    static void clearTasks(HttpFileDownloadImpl owner, boolean deleteFile) {
        String key = owner.tag;
        DownloadLogger localLogger = owner.logger;
        if (key == null) {
            return;
        }
        Object[] args = {"deleteFile", deleteFile};
        localLogger.logInfoIdsSwapped(key, "clear", args);
        QuarkDownloader.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        List<QuarkDownloader.Task> source = QuarkDownloader.getInstance().getAllTasks();
                        ArrayList<Integer> canRemove = new ArrayList<>();
                        for (QuarkDownloader.Task task : source) {
                            String ownerTag = HttpFileDownloadImpl.getTag(owner);
                            if (ownerTag.equals(task.getOwner())) {
                                canRemove.add(task.getTaskId());
                            }
                        }
                        if (canRemove.size() > 0) {
                            for (Integer id : canRemove) {
                                QuarkDownloader.getInstance().deleteTask(id, deleteFile);
                            }
                            QuarkDownloader.getInstance().removeTasks(canRemove);
                        }
                    }
                });
    }

    /**
     * Static accessor so DeleteTaskRunnable and the posted runnables can log through this
     * adapter's logger.
     */
    static DownloadLogger getLogger(HttpFileDownloadImpl impl) {
        return impl.logger;
    }

    /**
     * Two posts deep: the outer runnable only reads dlRefId and posts a DeleteTaskRunnable; a null
     * record is dropped silently.
     */
    @Override
    public void deleteTask(FileDownloadRecord record, final boolean deleteFile) {
        QuarkDownloader.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (record != null) {
                    String refId = record.getDlRefId();
                    HttpFileDownloadImpl owner = HttpFileDownloadImpl.this;
                    QuarkDownloader.getInstance().post(new DeleteTaskRunnable(owner, refId, deleteFile));
                }
            }
        });
    }

    /**
     * Maps the downloader status of the task named by dlRefId to DownloadStatus. Example: with
     * dlRefId "12", loader state 5 gives WAITING, 3 gives RUNNING and -3 gives COMPLETE. An
     * unmapped value such as 0 gives NOT_FOUND with a log line, and a non-numeric id is caught,
     * logged and also gives NOT_FOUND.
     */
    @Override
    public DownloadStatus getStatus(FileDownloadRecord record) {
        DownloadStatus result;
        if (record != null && !TextUtils.isEmpty(record.getDlRefId())) {
            try {
                int taskId = Integer.parseInt(record.getDlRefId());
                QuarkDownloader.Task task = QuarkDownloader.getInstance().getTask(taskId);
                if (task != null) {
                    int loaderState = QuarkDownloader.getInstance().getTaskStatus(taskId, task.getTaskType());
                    // States 1, 2 and 5 are queued, 3 and 6 are active
                    if (loaderState != 1 && loaderState != 2 && loaderState != 5) {
                        boolean isDownloading = loaderState == 6 || loaderState == 3;
                        if (isDownloading) {
                            result = DownloadStatus.RUNNING;
                        } else if (loaderState == -2) {
                            result = DownloadStatus.PAUSED;
                        } else if (loaderState == -1) {
                            result = DownloadStatus.FAILED;
                        } else if (loaderState == -3) {
                            result = DownloadStatus.COMPLETE;
                        } else {
                            result = DownloadStatus.NOT_FOUND;
                            this.logger.logInfoRecord(record, "getStatus", "state", loaderState);
                        }
                    } else {
                        result = DownloadStatus.WAITING;
                    }
                } else {
                    result = DownloadStatus.NOT_FOUND;
                }
            } catch (Exception e) {
                this.logger.logErrorRecordMsg(record, "getStatus", e.toString());
                result = DownloadStatus.NOT_FOUND;
            }
        } else {
            result = DownloadStatus.NOT_FOUND;
        }
        return result;
    }

    /**
     * Only clears the session listener; the downloader state listener added in the constructor
     * stays registered.
     */
    @Override
    public void unbind() {
        this.listener = null;
    }

    /**
     * No-op, so progress updates the registry routes to HTTP records have no effect.
     */
    @Override
    public void updateProgress(FileDownloadRecord record, final long bytesWritten) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Posts holdTasks, which posts its own loop, so the hold happens two queue hops later.
     */
    @Override
    public void stopAll() {
        QuarkDownloader.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        HttpFileDownloadImpl owner = HttpFileDownloadImpl.this;
                        holdTasks(owner);
                    }
                });
    }

    /**
     * Holds every owned task except those in state -3, the completed state. It logs the state and
     * title of each owned task, including the ones it skips; a null tag does nothing.
     */
    public static void holdTasks(HttpFileDownloadImpl owner) {
        final String tag = owner.tag;
        if (tag == null) {
            return;
        }
        QuarkDownloader.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        List<QuarkDownloader.Task> source = QuarkDownloader.getInstance().getAllTasks();
                        for (QuarkDownloader.Task task : source) {
                            if (tag.equals(task.getOwner())) {
                                owner.logger.logInfoIds(task.getLogKey(),
                                        "hold",
                                        "state", Integer.valueOf(task.getState()),
                                        "title", task.getTitle());

                                if (task.getState() != -3) {
                                    QuarkDownloader.getInstance().holdTask(task.getTaskId());
                                }
                            }
                        }
                    }
                });
    }

    

    @Override
    public void setSessionListener(BackupStats listener) {
        this.listener = listener;
    }

    @Override
    public SpeedDetail getDownloadInfo(FileDownloadRecord record) {
        return null;
    }

    /**
     * Returns true as soon as the work is posted; whether a task is created or resumed is decided
     * later by createOrResumeTask.
     */
    @Override
    public boolean submitTask(final FileDownloadRecord record) {
        final HttpFileDownloadImpl owner = this;
        QuarkDownloader.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        createOrResumeTask(owner, record);
                    }
                });
        return true;
    }

    /**
     * Creates a new downloader task when getStatus finds none for the record, and otherwise posts
     * a resume of the existing one. Any status other than NOT_FOUND, including RUNNING and
     * COMPLETE, takes the resume branch, and that branch restarts only tasks in states 1, -2 or
     * -1.
     */
    public static void createOrResumeTask(HttpFileDownloadImpl owner, FileDownloadRecord record) {
        DownloadStatus status = owner.getStatus(record);
        DownloadLogger localLogger = owner.logger;
        if (status == DownloadStatus.NOT_FOUND) {
            localLogger.logInfoRecord(record, "createTask");
            HashMap<String, String> headers = new HashMap<>();
            if (record.getCookie() != null) {
                headers.put("Cookie", record.getCookie());
            }
            // Part count is totalSize divided by partSize, rounded down and at least 1. Example:
            // 10,000,000 bytes with 4,000,000-byte parts gives 2; 1,000 bytes with 4,000-byte
            // parts gives 0, which is raised to 1; a partSize of 0 gives 1.
            int parts = Math.max(1, record.getPartSize() > 0 ? (int) (record.getTotalSize() / record.getPartSize()) : 1);
            HashMap<String, String> extra = new HashMap<>();
            extra.put("biz_type", "fileupdown");
            String fileName = record.getFileName();
            // Joins the record's directory and file name with the platform separator, so dir and
            // a.txt become dir/a.txt.
            String fullPath = record.getFilePath() + File.separator + record.getFileName();
            DownloadRequest.DownloadRequestBuilder builder = new DownloadRequest.DownloadRequestBuilder();
            builder.setUrl(record.getUrl());
            builder.setFilePath(fullPath);
            builder.setFileName(fileName);
            builder.setReferer(record.getReferer());
            builder.setSessionId(record.getSessionId());
            builder.setRecordId(record.getRecordId());
            builder.setPartCount(parts);
            builder.setTotalSize(record.getTotalSize());
            builder.setCreateTime(System.currentTimeMillis());
            builder.setHeaders(headers);
            builder.setNotificationEnabled(false);
            builder.setResumeSupported(true);
            builder.setExtraParams(extra);
            builder.setHiddenTask(true);
            DownloadRequest request = builder.build();
            // Started straight after creation; later status and resume calls reach this task only
            // if the record's dlRefId holds its id.
            QuarkDownloader.Task task = QuarkDownloader.getInstance().createTask(request);
            task.start();
            localLogger.logEventRecord(record, "submitDownloadTask");
        } else {
            QuarkDownloader.getInstance()
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            String refId = record.getDlRefId();
                            DownloadLogger logger = HttpFileDownloadImpl.getLogger(owner);
                            logger.logInfoRecord(record, "resumeTask", "dlRefId", refId);
                            try {
                                int taskId = Integer.parseInt(refId);
                                QuarkDownloader.Task task = QuarkDownloader.getInstance().getTask(taskId);
                                int loaderState = (task == null) ? 0 : QuarkDownloader.getInstance().getTaskStatus(taskId, task.getTaskType());
                                // Restarts only queued (1), paused (-2) or failed (-1) tasks.
                                // Running and completed tasks are left alone, and so are missing
                                // tasks, which get loaderState 0 here.
                                if (task != null && loaderState != -3 && (loaderState == 1 || loaderState == -2 || loaderState == -1)) {
                                    Map<String, String> headers = task.getHeaders();
                                    if (headers == null) {
                                        headers = new HashMap<>();
                                    }
                                    // An existing Cookie header is kept, and the record's cookie
                                    // is added only when none is set. A record URL that differs
                                    // from the task's original URL replaces it before the restart.
                                    if (headers.get("Cookie") == null && !TextUtils.isEmpty(record.getCookie())) {
                                        headers.put("Cookie", record.getCookie());
                                        task.setHeaders(headers);
                                    }
                                    String currentUrl = task.getOriginalUrl();
                                    String targetUrl = record.getUrl();
                                    if (targetUrl != null && !targetUrl.equals(currentUrl)) {
                                        task.setUrl(targetUrl);
                                    }
                                    task.start();
                                }
                            } catch (Exception e) {
                                // A non-numeric or null dlRefId throws in parseInt and is logged
                                // as a resumeTask error.
                                HttpFileDownloadImpl.getLogger(owner).logErrorRecordMsg(record, "resumeTask", e.toString(), "dlRefId", refId);
                            }
                        }
                    });
            localLogger.logEventRecord(record, "resumeDownloadTask");
        }
    }

    /**
     * Only the cookie is used; the id arguments are ignored, and the refresh is posted to the
     * downloader queue.
     */
    @Override
    public void updateCookie(String cookie, long taskId, final String reqId) {

        final HttpFileDownloadImpl httpDownloadImpl = this;
        QuarkDownloader.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        updateRunningListCookie(httpDownloadImpl, cookie);
                    }
                });
    }

    /**
     * Pushes a new cookie to the owned tasks in states 6 or 3, the ones getStatus reports as
     * RUNNING; queued, paused and finished tasks keep their headers. Ids are gathered in a first
     * loop and updated in a second. The log records only whether a cookie was given, not its
     * value, and a null tag stops after that log.
     */
    public static void updateRunningListCookie(HttpFileDownloadImpl owner, String cookie) {
        owner.logger.logInfoIdsSwapped(owner.tag, "updateRunningListCookie", "hasCookie", !TextUtils.isEmpty(cookie));

        String appendCookie = cookie;
        String key = owner.tag;

        if (key != null) {
            List<QuarkDownloader.Task> taskList = QuarkDownloader.getInstance().getAllTasks();
            ArrayList<Integer> candidates = new ArrayList<>();
            for (QuarkDownloader.Task task : taskList) {
                if (task == null) {
                    continue;
                }
                if (!TextUtils.equals(key, task.getOwner())) {
                    continue;
                }
                int state = task.getState();
                if (state != 6 && state != 3) {
                    continue;
                }
                candidates.add(task.getTaskId());
            }

            for (Integer taskId : candidates) {
                QuarkDownloader.getInstance().updateTaskCookie(taskId, appendCookie);
            }
        }
    }

    /**
     * Two posts deep like deleteTask; a null record is dropped.
     */
    @Override
    public void pauseTask(final FileDownloadRecord record) {
        final HttpFileDownloadImpl owner = this;
        QuarkDownloader.getInstance()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (record != null) {
                            String refId = record.getDlRefId();
                            HttpFileDownloadImpl httpDownloader = owner;
                            QuarkDownloader.getInstance().post(() -> HttpFileDownloadImpl.pauseTaskById(httpDownloader, refId));
                        }
                    }
                });
    }

    /**
     * Pauses the task with the given numeric id unless it is missing or in the completed state -3.
     * Empty ids do nothing, and a parse failure is logged rather than thrown.
     */
    public static void pauseTaskById(HttpFileDownloadImpl owner, String dlRefId) {
        DownloadLogger localLogger = owner.logger;
        try {
            if (!TextUtils.isEmpty(dlRefId)) {
                localLogger.logInfo("pauseTaskBegin", "dlRefId", dlRefId);
                if (!TextUtils.isEmpty(dlRefId)) {
                    int taskId = Integer.parseInt(dlRefId);
                    QuarkDownloader.Task task = QuarkDownloader.getInstance().getTask(taskId);
                    if (task != null && task.getState() != -3) {
                        task.pause();
                        localLogger.logInfo("pauseTaskSuccess", "dlRefId", dlRefId);
                    }
                }
            }
        } catch (Exception e) {
            localLogger.logErrorMsg("pauseTask", e.toString(), "dlRefId", dlRefId);
        }
    }

    /**
     * Used by the posted loop in clearTasks to read the owner tag.
     */
    static String getTag(HttpFileDownloadImpl owner) {
        return owner.tag;
    }
}
