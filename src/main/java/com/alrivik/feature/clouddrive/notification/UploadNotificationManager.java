/*
 * Keeps a static map from upload record id to UploadTask that several threads share, and turns it
 * into one combined upload notification. The loaders and event handlers (loadRecords,
 * updateRecord, updateState, markFailed, markFinished, pauseAll, removeRecords, clearAll) change
 * the map. They then usually reset the throttle state and signal NotificationCenter on the
 * "UPLOAD" channel. buildNotification reads the map, picks one overall state by priority and fills
 * a NotificationData with counts, byte totals, progress and title and subtitle text. updateRecord
 * is the only one that throttles its signal, by comparing the combined progress and the elapsed
 * time against lastProgress and lastUpdateTime.
 */
package com.alrivik.feature.clouddrive.notification;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.concurrent.ConcurrentHashMap;
import notification.NotificationCenter;
import fileutil.FileSizeFormatter;

import java.io.File;
import java.util.List;
import java.util.Map;

public class UploadNotificationManager {
    /**
     * Keyed by record id. A ConcurrentHashMap lets callbacks on different threads update it while
     * buildNotification iterates without a concurrent-modification failure. Entries stay until
     * removeRecords or clearAll removes them, so finished and failed uploads keep counting toward
     * the totals.
     */
    private static final Map<String, UploadTask> taskMap = new ConcurrentHashMap<>();

    /**
     * Signals only when the map actually held entries, so repeated calls on an empty map stay
     * silent.
     */
    public static void clearAll() {
        CloudDriveNotificationHelper.prepare();
        if (!taskMap.isEmpty()) {
            taskMap.clear();
            resetProgress();
            NotificationCenter.notifier.notifyChanged("UPLOAD");
        }
    }

    /**
     * Adds or replaces one task for each record with a non-empty id. A record whose state maps to
     * nothing is stored as Waiting, which buildNotification treats like Running. The throttle is
     * reset even when notify is false, so the next updateRecord signal is not suppressed.
     */
    public static void loadRecords(List<FileUploadRecord> records, boolean notify) {
        CloudDriveNotificationHelper.prepare();
        if (records == null || records.isEmpty()) {
            return;
        }
        for (FileUploadRecord record : records) {
            if (record == null || TextUtils.isEmpty(record.getRecordId())) {
                continue;
            }
            Task.State state = toTaskState(record.getState());
            if (state == null) {
                state = Task.State.Waiting;
            }
            // put overwrites an existing entry, so reloading the same record replaces both its
            // state and its display info.
            taskMap.put(record.getRecordId(), new UploadTask(state, toDisplayInfo(record)));
        }
        resetProgress();
        if (notify) {
            NotificationCenter.notifier.notifyChanged("UPLOAD");
        }
    }

    /**
     * Signals only if at least one id was present in the map; unknown, null or empty ids are
     * ignored.
     */
    public static void removeRecords(List<String> recordIds) {
        CloudDriveNotificationHelper.prepare();
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        boolean removed = false;
        for (String recordId : recordIds) {
            if (!TextUtils.isEmpty(recordId) && taskMap.remove(recordId) != null) {
                removed = true;
            }
        }
        if (removed) {
            resetProgress();
            NotificationCenter.notifier.notifyChanged("UPLOAD");
        }
    }

    /**
     * Returns null when the map is empty. Overall state priority is Running (any Waiting or
     * Running task), then Paused, then Fail, then Finish; for example tasks in Finish, Fail and
     * Paused give a Paused notification. If every task is in some other state, state stays
     * Waiting, the switch reaches default and null is returned.
     */
    public static NotificationData buildNotification() {
        if (taskMap.isEmpty()) return null;

        Task.State state;

        boolean downloading = false, paused = false, failed = false, finish = false;
        for (UploadTask task : taskMap.values()) {
            if (task.state == Task.State.Waiting || task.state == Task.State.Running) downloading = true;
            else if (task.state == Task.State.Paused) paused = true;
            else if (task.state == Task.State.Finish) finish = true;
            else if (task.state == Task.State.Fail) failed = true;
        }

        state = Task.State.Waiting;
        if (downloading) state = Task.State.Running;
        else if (paused) state = Task.State.Paused;
        else if (failed) state = Task.State.Fail;
        else if (finish) state = Task.State.Finish;

        NotificationData data;
        switch (state) {
            case Running: {
                // Both counts walk the whole map, so totalCount includes paused, failed and
                // finished tasks as well as running ones, and remainCount is everything not
                // finished; e.g. 3 tasks with 1 Finish gives total 3, finish 1, remain 2.
                int finishCount = 0, runningCount = 0;
                for (Map.Entry<String, UploadTask> entry : taskMap.entrySet()) {
                    runningCount++;
                    if (entry.getValue().state == Task.State.Finish) finishCount++;
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Running.code();
                data.stateStr = "上传中";
                data.title = "上传中";
                data.totalCount = runningCount;
                data.finishCount = finishCount;
                data.remainCount = runningCount - finishCount;
                data.needForeground = true;
                // buildDisplayInfo must run before the title and subtitle lines below, because
                // they read data.uploadDownloadDisplayInfo.
                buildDisplayInfo(data, finishCount, runningCount);
                UploadDownloadDisplayInfo info = data.uploadDownloadDisplayInfo;
                // The size pair is shown only when buildDisplayInfo summed a positive byte total;
                // with no sized tasks the title stays the plain running text.
                data.title = info != null && info.finishedBytes >= 0 && info.totalBytes > 0
                        ? "上传中 " + FileSizeFormatter.format(info.finishedBytes) + "/" + FileSizeFormatter.format(info.totalBytes)
                        : "上传中";
                data.subtitle = buildSubtitle(data.uploadDownloadDisplayInfo, data.totalCount);
                break;
            }
            case Finish: {
                int finishCount = 0, total = 0;
                for (Map.Entry<String, UploadTask> entry : taskMap.entrySet()) {
                    total++;
                    if (entry.getValue().state == Task.State.Finish) finishCount++;
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Finish.code();
                data.stateStr = "上传完成";
                data.title = "上传完成";
                data.totalCount = total;
                data.finishCount = finishCount;
                data.remainCount = 0;
                data.needForeground = false;
                buildDisplayInfo(data, finishCount, total);
                // fileSizeText is the formatted summed size when any task had a size; otherwise it
                // is the representative's own text, which may be empty, and then the subtitle
                // drops the size part.
                String sizeText = data.uploadDownloadDisplayInfo == null
                        ? ""
                        : data.uploadDownloadDisplayInfo.fileSizeText;
                data.subtitle = TextUtils.isEmpty(sizeText)
                        ? "上传成功" + finishCount + "项"
                        : "上传成功" + finishCount + "项，共" + sizeText;
                break;
            }
            case Fail: {
                int finishCount = 0, total = 0;
                for (Map.Entry<String, UploadTask> entry : taskMap.entrySet()) {
                    total++;
                    if (entry.getValue().state == Task.State.Finish) finishCount++;
                }
                // failCount is total minus finished. This case is reached only when no task is
                // Waiting, Running or Paused, so the count covers the failed tasks plus any tasks
                // in other states.
                int failCount = total - finishCount;
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Fail.code();
                data.stateStr = data.title = "上传失败";
                data.totalCount = total;
                data.finishCount = finishCount;
                data.remainCount = failCount;
                data.needForeground = false;
                buildDisplayInfo(data, finishCount, total);
                // The first task in map iteration order with a non-empty exceptionTitle, as set by
                // markFailed, supplies the notification text in place of the generic counts.
                UploadDownloadDisplayInfo representativeInfo = null;
                for (UploadTask task : taskMap.values()) {
                    UploadDownloadDisplayInfo info = task == null ? null : task.displayInfo;
                    if (info == null || TextUtils.isEmpty(info.exceptionTitle)) {
                        continue;
                    }
                    representativeInfo = info;
                    break;
                }
                if (representativeInfo == null || TextUtils.isEmpty(representativeInfo.exceptionTitle)) {
                    // A mixed outcome, e.g. 2 finished and 1 failed, reuses the Finish-case title
                    // and shows both counts; otherwise the failed title is used with the fail
                    // count.
                    if (finishCount > 0 && failCount > 0) {
                        data.exceptionTitle = "上传完成";
                        data.exceptionSubtitle = "上传成功" + finishCount + "项，失败" + failCount + "项";
                    } else {
                        data.exceptionTitle = "上传失败";
                        data.exceptionSubtitle = failCount > 0 ? "上传失败" + failCount + "项" : data.title;
                    }
                    data.title = data.exceptionTitle;
                    data.subtitle = data.exceptionSubtitle;
                } else {
                    data.exceptionTitle = representativeInfo.exceptionTitle;
                    data.exceptionSubtitle = representativeInfo.exceptionSubtitle;
                    data.title = data.exceptionTitle;
                    data.subtitle = data.exceptionSubtitle;
                }
                break;
            }
            case Paused: {
                int paused_count = 0, total = 0;
                for (Map.Entry<String, UploadTask> entry : taskMap.entrySet()) {
                    total++;
                    if (entry.getValue().state == Task.State.Finish) paused_count++;
                }
                data = new NotificationData("UPLOAD");
                data.stateCode = Task.State.Paused.code();
                data.stateStr = data.title = "上传暂停";
                data.totalCount = total;
                data.finishCount = paused_count;
                data.remainCount = total - paused_count;
                data.needForeground = false;
                buildDisplayInfo(data, paused_count, total);
                data.subtitle = buildSubtitle(data.uploadDownloadDisplayInfo, data.totalCount);
                // Only a positive pause reason of a paused task counts; otherwise -1
                int commonPauseCode = -1;
                // The search stops at the first paused task with a positive reason, so when
                // reasons differ, whichever the map yields first decides.
                for (UploadTask task : taskMap.values()) {
                    UploadDownloadDisplayInfo info = task == null ? null : task.displayInfo;
                    if (task == null || task.state != Task.State.Paused || info == null) {
                        continue;
                    }
                    if (info.pauseReasonCode > 0) {
                        commonPauseCode = info.pauseReasonCode;
                        break;
                    }
                }
                // A known reason code decides the text directly. With no reason, live connectivity
                // is checked instead. Any other positive code keeps the generic paused title and
                // the file subtitle from buildSubtitle.
                if (commonPauseCode == Task.PauseCode.MobileNetwork.code()) {
                    data.exceptionTitle = "非Wi-Fi暂停";
                    data.exceptionSubtitle = "连接后自动继续";
                    data.title = data.exceptionTitle;
                    data.subtitle = data.exceptionSubtitle;
                } else if (commonPauseCode == Task.PauseCode.NoNetwork.code()
                        || commonPauseCode == Task.PauseCode.NetworkUnreachable.code()) {
                    data.exceptionTitle = "无网络暂停";
                    data.exceptionSubtitle = "恢复后自动继续";
                    data.title = data.exceptionTitle;
                    data.subtitle = data.exceptionSubtitle;
                } else if (commonPauseCode <= 0) {
                    if (!Network.isConnected()) {
                        data.exceptionTitle = "无网络暂停";
                        data.exceptionSubtitle = "恢复后自动继续";
                        data.title = data.exceptionTitle;
                        data.subtitle = data.exceptionSubtitle;
                    } else if (!NetworkUtil.isWifiConnected()) {
                        data.exceptionTitle = "非Wi-Fi暂停";
                        data.exceptionSubtitle = "连接后自动继续";
                        data.title = data.exceptionTitle;
                        data.subtitle = data.exceptionSubtitle;
                    }
                }
                break;
            }
            default:
                data = null;
        }
        return data;
    }

    /**
     * Adds up bytes across all tasks into a fresh UploadDownloadDisplayInfo and stores it on data.
     * The first task with a showable, non-empty file name is copied as the representative for its
     * name, error and exception fields, and the summed bytes then overwrite its size fields.
     * Finished tasks count as fully uploaded, each task's finished bytes are clamped to
     * 0..totalBytes, and tasks without a positive size add nothing. E.g. a finished 40 MB task and
     * a 60 MB task at 15 MB give 55/100 and progress 55.
     */
    private static void buildDisplayInfo(NotificationData data, long finishCount, long totalCount) {
        UploadDownloadDisplayInfo representativeInfo = null;
        long finishedBytes = 0;
        long totalBytes = 0;
        for (UploadTask task : taskMap.values()) {
            UploadDownloadDisplayInfo info = task.displayInfo;
            if (representativeInfo == null && info != null
                    && !info.forbidShowFileName && !TextUtils.isEmpty(info.fileName)) {
                representativeInfo = info;
            }
            if (info == null || info.totalBytes <= 0) {
                continue;
            }
            totalBytes += info.totalBytes;
            long finishedValue = task.state == Task.State.Finish
                    ? info.totalBytes
                    : Math.max(0, info.finishedBytes);
            finishedBytes += Math.min(finishedValue, info.totalBytes);
        }
        UploadDownloadDisplayInfo info = new UploadDownloadDisplayInfo();
        if (representativeInfo != null) {
            info.fileName = representativeInfo.fileName;
            info.forbidShowFileName = representativeInfo.forbidShowFileName;
            info.fileSizeText = representativeInfo.fileSizeText;
            info.finishedBytes = representativeInfo.finishedBytes;
            info.totalBytes = representativeInfo.totalBytes;
            info.progress = representativeInfo.progress;
            info.pauseReasonCode = representativeInfo.pauseReasonCode;
            info.errorCode = representativeInfo.errorCode;
            info.errorMessage = representativeInfo.errorMessage;
            info.exceptionTitle = representativeInfo.exceptionTitle;
            info.exceptionSubtitle = representativeInfo.exceptionSubtitle;
        }
        // The result is true exactly when no task had a showable name, overriding the copied
        // value, so buildSubtitle falls back to the item count.
        info.forbidShowFileName = representativeInfo == null;
        if (totalBytes > 0) {
            info.finishedBytes = finishedBytes;
            info.totalBytes = totalBytes;
            info.progress = calcProgress(finishedBytes, totalBytes);
            info.fileSizeText = FileSizeFormatter.format(totalBytes);
        } else if (info.progress < 0 && totalCount > 0) {
            info.progress = calcProgress(finishCount, totalCount);
        }
        data.uploadDownloadDisplayInfo = info;
    }

    /**
     * Returns the shortened representative name, with a suffix giving the total when there is more
     * than one item. When no name may be shown it returns just the item count, and it returns
     * empty when there is neither a name nor any items.
     */
    private static String buildSubtitle(UploadDownloadDisplayInfo info, long totalCount) {
        String fileName = info != null && !info.forbidShowFileName ? info.fileName : "";
        if (TextUtils.isEmpty(fileName)) {
            return totalCount > 0 ? "共" + totalCount + "项文件" : "";
        }
        fileName = FileNameEllipsizer.ellipsize(fileName);
        return totalCount > 1 ? fileName + " 等" + totalCount + "项文件" : fileName;
    }

    /**
     * The file name is the last path component. Size, uploaded bytes and percentage are filled
     * only for a positive total size. Exception and pause fields keep their defaults, so
     * markFailed and updateRecord set or restore them afterwards.
     */
    private static UploadDownloadDisplayInfo toDisplayInfo(FileUploadRecord record) {
        UploadDownloadDisplayInfo info = new UploadDownloadDisplayInfo();
        if (record == null) {
            return info;
        }
        String filePath = record.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            info.fileName = file.getName();
        }
        long totalSize = record.getTotalSize();
        if (totalSize > 0) {
            info.fileSizeText = FileSizeFormatter.format(totalSize);
            info.finishedBytes = record.getUploadedSize();
            info.totalBytes = totalSize;
            info.progress = calcProgress(info.finishedBytes, info.totalBytes);
        }
        return info;
    }

    /**
     * Queueing and Uploading both map to Running, and Pause and Suspend both map to Paused. Any
     * other record state, including null, yields null, which loadRecords stores as Waiting and
     * updateRecord and updateState ignore.
     */
    private static Task.State toTaskState(FileUploadRecord.State state) {
        if (state == FileUploadRecord.State.Queueing || state == FileUploadRecord.State.Uploading) {
            return Task.State.Running;
        } else if (state == FileUploadRecord.State.Pause || state == FileUploadRecord.State.Suspend) {
            return Task.State.Paused;
        } else if (state == FileUploadRecord.State.Uploaded) {
            return Task.State.Finish;
        } else if (state == FileUploadRecord.State.Fail) {
            return Task.State.Fail;
        } else {
            return null;
        }
    }

    /**
     * Returns an integer percentage, truncated and clamped to 0..100, or -1 for a non-positive
     * total; e.g. 1 of 3 gives 33.
     */
    private static int calcProgress(long value, long total) {
        if (total <= 0) {
            return -1;
        }
        long progress = value * 100 / total;
        if (progress < 0) {
            return 0;
        }
        if (progress > 100) {
            return 100;
        }
        return (int) progress;
    }

    /**
     * Creates the entry if it is missing, marks it Fail and rebuilds its display info from the
     * record with the error attached. For the first group of codes, the exception text depends on
     * live connectivity at call time and is cleared when Wi-Fi is connected. 32003 gets its own
     * fixed title. Other codes clear the text, so buildNotification falls back to counts.
     */
    public static void markFailed(FileUploadRecord record, int errorCode, String errorMsg) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        UploadTask uploadTask = taskMap.computeIfAbsent(record.getRecordId(), key -> new UploadTask(Task.State.Fail));
        uploadTask.state = Task.State.Fail;
        uploadTask.displayInfo = toDisplayInfo(record);
        uploadTask.displayInfo.errorCode = errorCode;
        uploadTask.displayInfo.errorMessage = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        UploadDownloadDisplayInfo info = uploadTask.displayInfo;
        if (info != null) {
            if (errorCode == -10004 || errorCode == -10008 || errorCode == 90020) {
                if (!Network.isConnected()) {
                    info.exceptionTitle = "无网络暂停";
                    info.exceptionSubtitle = "恢复后自动继续";
                } else if (!NetworkUtil.isWifiConnected()) {
                    info.exceptionTitle = "非Wi-Fi暂停";
                    info.exceptionSubtitle = "连接后自动继续";
                } else {
                    info.exceptionTitle = "";
                    info.exceptionSubtitle = "";
                }
            } else if (errorCode == 32003) {
                info.exceptionTitle = "网盘空间不足，上传中断";
                info.exceptionSubtitle = "";
            } else {
                info.exceptionTitle = "";
                info.exceptionSubtitle = "";
            }
        }
        resetProgress();
        NotificationCenter.notifier.notifyChanged("UPLOAD");
    }

    /**
     * Throttle state for updateRecord: the last signalled combined progress and when it was sent,
     * both guarded by the class lock that resetProgress also holds as a static synchronized
     * method.
     */
    private static long lastUpdateTime = 0L;
    private static int lastProgress = -1;

    /**
     * Ignores records that are not already in the map. A Running state from the record never
     * overwrites the stored one, so a task paused by pauseAll stays paused while progress
     * callbacks keep arriving. Any other new state replaces it and resets the throttle.
     */
    public static void updateRecord(FileUploadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        UploadTask task = taskMap.get(record.getRecordId());
        if (task == null) return;
        Task.State state = toTaskState(record.getState());
        // The stored pause reason is saved before toDisplayInfo replaces the info, because
        // toDisplayInfo does not set it. It is restored only if the task is still paused.
        UploadDownloadDisplayInfo previousInfo = task.state == Task.State.Paused ? task.displayInfo : null;
        if (state != null && state != Task.State.Running && task.state != state) {
            task.state = state;
            resetProgress();
        }
        task.displayInfo = toDisplayInfo(record);
        if (previousInfo != null && task.state == Task.State.Paused) {
            task.displayInfo.pauseReasonCode = previousInfo.pauseReasonCode;
        }

        long finishedBytes = 0;
        long totalBytes = 0;
        // Repeats the byte totals from buildDisplayInfo so the throttle compares the same
        // summed-bytes percentage.
        for (UploadTask item : taskMap.values()) {
            UploadDownloadDisplayInfo info = item.displayInfo;
            if (info == null || info.totalBytes <= 0) {
                continue;
            }
            totalBytes += info.totalBytes;
            long finishedValue = item.state == Task.State.Finish
                    ? info.totalBytes
                    : Math.max(0, info.finishedBytes);
            finishedBytes += Math.min(finishedValue, info.totalBytes);
        }
        int aggregateProgress = calcProgress(finishedBytes, totalBytes);
        // Skip the notification if progress is unchanged and less than a second has passed
        synchronized (UploadNotificationManager.class) {
            long currentTime = System.currentTimeMillis();
            // E.g. with lastProgress 42, another 42 within 1000 ms is dropped but 43 is signalled
            // at once. After a reset the next call always passes, because lastUpdateTime is 0.
            boolean intervalPassed = currentTime - lastUpdateTime >= 1000;
            if (aggregateProgress == lastProgress && !intervalPassed) {
                return;
            }
            lastProgress = aggregateProgress;
            lastUpdateTime = currentTime;
        }
        NotificationCenter.notifier.notifyChanged("UPLOAD");
    }

    /**
     * Makes the next updateRecord signal; called after state or membership changes.
     */
    private static synchronized void resetProgress() {
        lastProgress = -1;
        lastUpdateTime = 0L;
    }

    /**
     * Takes a raw record state code and ignores codes that map to no task state. An unknown id
     * gets a new task without display info, which adds no bytes to the totals. Leaving Paused sets
     * the pause reason to -1 so an old reason is not shown later. An unchanged state returns
     * without signalling.
     */
    public static void updateState(String taskId, int state) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        Task.State taskState = toTaskState(FileUploadRecord.State.parseFrom(state));
        if (taskState == null) {
            return;
        }
        UploadTask task = taskMap.get(taskId);
        if (task == null) {
            taskMap.put(taskId, new UploadTask(taskState));
        } else if (task.state == taskState) {
            return;
        } else {
            task.state = taskState;
            if (taskState != Task.State.Paused) {
                if (task.displayInfo == null) {
                    task.displayInfo = new UploadDownloadDisplayInfo();
                }
                task.displayInfo.pauseReasonCode = -1;
            }
        }
        resetProgress();
        NotificationCenter.notifier.notifyChanged("UPLOAD");
    }

    /**
     * Creates the entry if it is missing and sets full progress when the record has a size, so the
     * task counts as complete whatever uploaded size the record reports.
     */
    public static void markFinished(FileUploadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        UploadTask task = taskMap.computeIfAbsent(record.getRecordId(), key -> new UploadTask(Task.State.Finish));
        task.state = Task.State.Finish;
        task.displayInfo = toDisplayInfo(record);
        if (task.displayInfo.totalBytes > 0) {
            task.displayInfo.finishedBytes = task.displayInfo.totalBytes;
            task.displayInfo.progress = 100;
        }
        resetProgress();
        NotificationCenter.notifier.notifyChanged("UPLOAD");
    }

    /**
     * Moves each Waiting or Running task to Paused with the given reason and updates the reason on
     * tasks already paused; Finish and Fail tasks are left as they are. Signals only if a state or
     * reason changed, so repeating the same reason is silent.
     */
    public static void pauseAll(int pauseReasonCode) {
        boolean changed = false;
        for (Map.Entry<String, UploadTask> entry : taskMap.entrySet()) {
            UploadTask value = entry.getValue();
            if (value.state == Task.State.Waiting || value.state == Task.State.Running) {
                value.state = Task.State.Paused;
                if (value.displayInfo == null) {
                    value.displayInfo = new UploadDownloadDisplayInfo();
                }
                value.displayInfo.pauseReasonCode = pauseReasonCode;
                changed = true;
            } else if (value.state == Task.State.Paused) {
                if (value.displayInfo == null) {
                    value.displayInfo = new UploadDownloadDisplayInfo();
                }
                if (value.displayInfo.pauseReasonCode != pauseReasonCode) {
                    value.displayInfo.pauseReasonCode = pauseReasonCode;
                    changed = true;
                }
            }
        }
        if (changed) {
            resetProgress();
            NotificationCenter.notifier.notifyChanged("UPLOAD");
        }
    }
}
