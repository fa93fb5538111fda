/*
 * Keeps an in-memory table of cloud-drive download tasks, keyed by record id, and turns it into
 * one combined "DOWNLOAD" notification. The update methods (updateRecords, updateRecord,
 * updateState, markPaused, markFailed, markFinished, removeRecords, clearAll) change that shared
 * table and then call NotificationCenter.notifier.notifyChanged("DOWNLOAD"). buildNotificationData
 * then reads the table, picks one overall state and fills in the titles, counts and byte progress.
 * Only updateRecord throttles its refreshes, using lastProgress and lastRefreshTime, and every
 * other mutation calls resetProgress so that the next updateRecord always notifies.
 */
package com.alrivik.feature.clouddrive.notification;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import app.clouddownload2.DownloadRecordUtils;
import app.format.FileSizeFormatter;
import notification.NotificationCenter;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CloudImageSync {
    /**
     * Shared by every method and written from any caller thread, so it is a concurrent map. Its
     * iteration order is not insertion order, so "first matching entry" choices below depend on
     * hash order.
     */
    private static final Map<String, UploadTask> taskEntries = new ConcurrentHashMap<>();
    /**
     * Last overall percentage that updateRecord reported. -1 means none, so any computed value
     * (0..100 or -1) differs only after a real report has happened.
     */
    private static int lastProgress = -1;
    /**
     * Time of updateRecord's last notification. 0 makes "now - lastRefreshTime < 1000" false, so
     * the throttle cannot suppress the next refresh.
     */
    private static long lastRefreshTime = 0L;

    /**
     * Builds the combined display info on data. The first entry with a showable name provides the
     * name and other per-file fields, and the byte totals are summed over every entry that has a
     * positive totalBytes. finishedSize and totalSize are fallbacks, and the callers pass task
     * counts for them.
     */
    private static void aggregateDisplayInfo(NotificationData data, long finishedSize, long totalSize) {
        UploadDownloadDisplayInfo summary = null;
        long sumTotal = 0;
        long sumFinished = 0;
        for (UploadTask entry : taskEntries.values()) {
            UploadDownloadDisplayInfo displayInfo = entry.displayInfo;
            // Only the first qualifying entry in map order is used as the summary; later entries
            // with names are ignored.
            if (summary == null && displayInfo != null && !displayInfo.forbidShowFileName && !TextUtils.isEmpty(displayInfo.fileName)) {
                summary = displayInfo;
            }
            if (displayInfo != null && displayInfo.totalBytes > 0) {
                sumTotal += displayInfo.totalBytes;
                // A finished task counts as its full total, and the others are clamped to
                // 0..total. Example: Running total 100 with finished 150 adds 100; Finish total
                // 200 with finished 50 adds 200; sums 300/300 give 100.
                sumFinished += Math.min(entry.state != Task.State.Finish ? Math.max(0L, displayInfo.finishedBytes) : displayInfo.totalBytes, displayInfo.totalBytes);
            }
        }
        UploadDownloadDisplayInfo result = new UploadDownloadDisplayInfo();
        if (summary != null) {
            result.fileName = summary.fileName;
            result.forbidShowFileName = summary.forbidShowFileName;
            result.fileSizeText = summary.fileSizeText;
            result.finishedBytes = summary.finishedBytes;
            result.totalBytes = summary.totalBytes;
            result.progress = summary.progress;
            result.pauseReasonCode = summary.pauseReasonCode;
            result.errorCode = summary.errorCode;
            result.errorMessage = summary.errorMessage;
            result.exceptionTitle = summary.exceptionTitle;
            result.exceptionSubtitle = summary.exceptionSubtitle;
        }
        // This is set after the copy on purpose: the name is hidden only when no entry qualified,
        // because the summary's own flag is always false here.
        result.forbidShowFileName = summary == null;
        if (sumTotal > 0) {
            result.finishedBytes = sumFinished;
            result.totalBytes = sumTotal;
            result.progress = calculateProgress(sumFinished, sumTotal);
            result.fileSizeText = FileSizeFormatter.formatSize(sumTotal);
        } else if (result.progress < 0 && totalSize > 0) {
            result.progress = calculateProgress(finishedSize, totalSize);
        }
        data.uploadDownloadDisplayInfo = result;
    }

    /**
     * Subtitle is the ellipsized file name, with a count suffix when more than one task exists, or
     * a count-only text when no name may be shown. An empty string comes back only when totalCount
     * is 0 or less and no name is shown.
     */
    private static String buildSubtitle(UploadDownloadDisplayInfo info, long totalCount) {
        String fileName;
        if (info == null || info.forbidShowFileName) {
            fileName = "";
        } else {
            fileName = info.fileName;
        }
        if (!TextUtils.isEmpty(fileName)) {
            fileName = FileNameEllipsizer.ellipsize(fileName);
            if (totalCount > 1) {
                return fileName + " 等" + totalCount + "项文件";
            }
            return fileName;
        }
        if (totalCount > 0) {
            return "共" + totalCount + "项文件";
        }
        return "";
    }

    /**
     * Converts one record into display info. A null record yields a default-constructed info, and
     * callers still dereference the result, so it is never null.
     */
    private static UploadDownloadDisplayInfo createDisplayInfo(FileDownloadRecord record) {
        long totalSize;
        UploadDownloadDisplayInfo displayInfo = new UploadDownloadDisplayInfo();
        if (record == null) {
            return displayInfo;
        }
        // Folders show their original file name rather than the record's file name.
        String name = record.isFolder() ? record.getOriginFileName() : record.getFileName();
        if (!TextUtils.isEmpty(name)) {
            displayInfo.fileName = name;
        }
        JSONObject metaInfo = record.getMetaInfo();
        boolean forbidShowFileName = false;
        // Without meta info the name stays visible. A hidden-name record, or one whose "source" or
        // else "file_source" ends with OFFLINE after trim and upper-casing, hides it.
        if (metaInfo != null) {
            if (!DownloadRecordUtils.isHiddenName(record)) {
                String source = record.getMetaInfo().optString("source", "");
                if (!TextUtils.isEmpty(source) && source.trim().toUpperCase(Locale.US).endsWith("OFFLINE")) {
                    forbidShowFileName = true;
                } else {
                    String fileSource = record.getMetaInfo().optString("file_source", "");
                    if (!TextUtils.isEmpty(fileSource) && fileSource.trim().toUpperCase(Locale.US).endsWith("OFFLINE")) {
                        forbidShowFileName = true;
                    }
                }
            } else {
                forbidShowFileName = true;
            }
        }
        displayInfo.forbidShowFileName = forbidShowFileName;
        // Prefers the record's file size and falls back to the total size. Downloaded bytes
        // likewise prefer dl file size over downloaded size.
        if (record.getFileSize() > 0) {
            totalSize = record.getFileSize();
        } else {
            totalSize = record.getTotalSize();
        }
        if (totalSize > 0) {
            displayInfo.fileSizeText = FileSizeFormatter.formatSize(totalSize);
            long finishedSize = record.getDlFileSize() > 0 ? record.getDlFileSize() : record.getDownloadedSize();
            displayInfo.finishedBytes = finishedSize;
            displayInfo.totalBytes = totalSize;
            displayInfo.progress = calculateProgress(finishedSize, totalSize);
        } else if (record.getProgressByDownloader() > 0) {
            displayInfo.progress = calculateProgress(record.getProgressByDownloader(), 100);
        }
        return displayInfo;
    }

    /**
     * Returns without a notification when the table is already empty, so repeated calls do not
     * refresh anything.
     */
    public static void clearAll() {
        CloudDriveNotificationHelper.ensureInitialized();
        if (taskEntries.isEmpty()) {
            return;
        }
        taskEntries.clear();
        resetProgress();
        NotificationCenter.notifier.notifyChanged("DOWNLOAD");
    }

    /**
     * Replaces each record's entry with a fresh task, so any stored pause reason is dropped.
     * States with no mapping are stored as Waiting, which buildNotificationData counts as running.
     */
    public static void updateRecords(List<FileDownloadRecord> records, boolean refresh) {
        CloudDriveNotificationHelper.ensureInitialized();
        if (records != null && !records.isEmpty()) {
            for (FileDownloadRecord record : records) {
                if (record != null && !TextUtils.isEmpty(record.getRecordId())) {
                    Task.State state = toTaskState(record.getState());
                    if (state == null) {
                        state = Task.State.Waiting;
                    }
                    taskEntries.put(record.getRecordId(), new UploadTask(state, createDisplayInfo(record)));
                }
            }
            // The throttle resets even when refresh is false, so the next updateRecord will notify
            // either way.
            resetProgress();
            if (refresh) {
                NotificationCenter.notifier.notifyChanged("DOWNLOAD");
            }
        }
    }

    /**
     * Notifies only if at least one id was actually present. Empty or unknown ids are skipped
     * silently.
     */
    public static void removeRecords(List<String> recordIds) {
        CloudDriveNotificationHelper.ensureInitialized();
        if (recordIds != null && !recordIds.isEmpty()) {
            boolean removed = false;
            for (String recordId : recordIds) {
                if (!TextUtils.isEmpty(recordId) && taskEntries.remove(recordId) != null) {
                    removed = true;
                }
            }
            if (removed) {
                resetProgress();
                NotificationCenter.notifier.notifyChanged("DOWNLOAD");
            }
        }
    }

    /**
     * Picks one overall state by priority: Running (Waiting counts as running) wins over Paused,
     * then Fail, then Finish. It returns null for an empty table, or when no flag is set and the
     * state stays Waiting, which falls to the default case.
     */
    public static NotificationData buildNotificationData() {
        Task.State state;
        boolean hasRunning;
        boolean hasPaused;
        boolean hasFail;
        boolean hasFinish;
        NotificationData data;
        if (taskEntries.isEmpty()) {
            state = null;
        } else {
            hasRunning = false;
            hasPaused = false;
            hasFail = false;
            hasFinish = false;
            for (UploadTask entry : taskEntries.values()) {
                Task.State s = entry.state;
                if (s != Task.State.Waiting && s != Task.State.Running) {
                    if (s == Task.State.Paused) {
                        hasPaused = true;
                    } else if (s == Task.State.Finish) {
                        hasFinish = true;
                    } else if (s == Task.State.Fail) {
                        hasFail = true;
                    }
                } else {
                    hasRunning = true;
                }
            }
            Task.State state2 = Task.State.Waiting;
            if (hasRunning) {
                state2 = Task.State.Running;
            } else if (hasPaused) {
                state2 = Task.State.Paused;
            } else if (hasFail) {
                state2 = Task.State.Fail;
            } else if (hasFinish) {
                state2 = Task.State.Finish;
            }
            state = state2;
        }
        if (state == null) {
            return null;
        }
        switch (state) {
            // Only the running case asks for a foreground notification. The finished count counts
            // Finish entries only, so paused or failed ones fall into remainCount.
            case Running:
                int totalTasks = 0;
                int finishTasks = 0;
                for (Map.Entry<String, UploadTask> ue : taskEntries.entrySet()) {
                    totalTasks++;
                    if (ue.getValue().state == Task.State.Finish) {
                        finishTasks++;
                    }
                }
                NotificationData data2 = new NotificationData("DOWNLOAD");
                data2.stateCode = Task.State.Running.code();
                data2.stateStr = "下载中";
                data2.title = "下载中";
                data2.totalCount = totalTasks;
                data2.finishCount = finishTasks;
                data2.remainCount = totalTasks - finishTasks;
                data2.needForeground = true;
                aggregateDisplayInfo(data2, finishTasks, totalTasks);
                UploadDownloadDisplayInfo info = data2.uploadDownloadDisplayInfo;
                // The title shows "finished/total" bytes only when byte totals exist; with the
                // count fallback, totalBytes stays unset by the aggregate.
                if (info != null && info.finishedBytes >= 0 && info.totalBytes > 0) {
                    data2.title = "下载中 " + FileSizeFormatter.formatSize(info.finishedBytes) + "/" + FileSizeFormatter.formatSize(info.totalBytes);
                } else {
                    data2.title = "下载中";
                }
                data2.subtitle = buildSubtitle(data2.uploadDownloadDisplayInfo, totalTasks);
                data = data2;
                break;
            case Paused:
                int totalTasks2 = 0;
                int finishTasks2 = 0;
                for (Map.Entry<String, UploadTask> ue2 : taskEntries.entrySet()) {
                    totalTasks2++;
                    if (ue2.getValue().state == Task.State.Finish) {
                        finishTasks2++;
                    }
                }
                NotificationData data3 = new NotificationData("DOWNLOAD");
                data3.stateCode = Task.State.Paused.code();
                data3.stateStr = "下载暂停";
                data3.title = "下载暂停";
                data3.totalCount = totalTasks2;
                data3.finishCount = finishTasks2;
                data3.remainCount = totalTasks2 - finishTasks2;
                data3.needForeground = false;
                aggregateDisplayInfo(data3, finishTasks2, totalTasks2);
                data3.subtitle = buildSubtitle(data3.uploadDownloadDisplayInfo, totalTasks2);
                // Takes the pause reason from the first paused task whose code is positive, in map
                // order.
                int reasonCode = -1;
                Iterator<UploadTask> it = taskEntries.values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        UploadTask task = it.next();
                        UploadDownloadDisplayInfo info2 = task == null ? null : task.displayInfo;
                        if (task != null && task.state == Task.State.Paused && info2 != null && info2.pauseReasonCode > 0) {
                            reasonCode = info2.pauseReasonCode;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Title and subtitle are only replaced when a network-related pause cause is known
                boolean showException = true;
                // Codes 2 and 3 pick fixed text pairs. With no positive code, the current network
                // decides instead. Any other positive code keeps the aggregated title and
                // subtitle.
                if (reasonCode == 2) {
                    data3.exceptionTitle = "非Wi-Fi暂停";
                    data3.exceptionSubtitle = "连接后自动继续";
                } else if (reasonCode == 3) {
                    data3.exceptionTitle = "无网络暂停";
                    data3.exceptionSubtitle = "恢复后自动继续";
                } else if (reasonCode <= 0) {
                    if (!Network.isConnected()) {
                        data3.exceptionTitle = "无网络暂停";
                        data3.exceptionSubtitle = "恢复后自动继续";
                    } else if (!NetworkUtil.isWifi()) {
                        data3.exceptionTitle = "非Wi-Fi暂停";
                        data3.exceptionSubtitle = "连接后自动继续";
                    } else {
                        showException = false;
                    }
                } else {
                    showException = false;
                }
                if (showException) {
                    data3.title = data3.exceptionTitle;
                    data3.subtitle = data3.exceptionSubtitle;
                }
                data = data3;
                break;
            // Reached only when nothing is running or paused, so failTasks (total minus finished)
            // holds the tasks that did not finish.
            case Fail:
                int totalTasks3 = 0;
                int finishTasks3 = 0;
                for (Map.Entry<String, UploadTask> ue3 : taskEntries.entrySet()) {
                    totalTasks3++;
                    if (ue3.getValue().state == Task.State.Finish) {
                        finishTasks3++;
                    }
                }
                int failTasks = totalTasks3 - finishTasks3;
                NotificationData data4 = new NotificationData("DOWNLOAD");
                data4.stateCode = Task.State.Fail.code();
                data4.stateStr = "下载失败";
                data4.title = "下载失败";
                data4.totalCount = totalTasks3;
                data4.finishCount = finishTasks3;
                data4.remainCount = failTasks;
                data4.needForeground = false;
                aggregateDisplayInfo(data4, finishTasks3, totalTasks3);
                UploadDownloadDisplayInfo failInfo = null;
                Iterator<UploadTask> it2 = taskEntries.values().iterator();
                while (true) {
                    if (it2.hasNext()) {
                        UploadTask task2 = it2.next();
                        UploadDownloadDisplayInfo info3 = task2 == null ? null : task2.displayInfo;
                        // The first task carrying an exception title, as set by markFailed,
                        // decides the title and subtitle for the whole notification.
                        if (info3 != null && !TextUtils.isEmpty(info3.exceptionTitle)) {
                            failInfo = info3;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (failInfo != null && !TextUtils.isEmpty(failInfo.exceptionTitle)) {
                    data4.exceptionTitle = failInfo.exceptionTitle;
                    data4.exceptionSubtitle = failInfo.exceptionSubtitle;
                    data4.title = data4.exceptionTitle;
                    data4.subtitle = data4.exceptionSubtitle;
                } else if (finishTasks3 <= 0 || failTasks <= 0) {
                    data4.exceptionTitle = "下载失败";
                    data4.exceptionSubtitle = failTasks > 0 ? "下载失败" + failTasks + "项" : "下载失败";
                    data4.title = data4.exceptionTitle;
                    data4.subtitle = data4.exceptionSubtitle;
                } else {
                    data4.exceptionTitle = "下载完成";
                    data4.exceptionSubtitle = "下载成功" + finishTasks3 + "项，失败" + failTasks + "项";
                    data4.title = data4.exceptionTitle;
                    data4.subtitle = data4.exceptionSubtitle;
                }
                data = data4;
                break;
            // remainCount is forced to 0 here. The subtitle gives the finished count and, when
            // known, the summed size text from the aggregate.
            case Finish:
                int totalTasks4 = 0;
                int finishTasks4 = 0;
                for (Map.Entry<String, UploadTask> ue4 : taskEntries.entrySet()) {
                    totalTasks4++;
                    if (ue4.getValue().state == Task.State.Finish) {
                        finishTasks4++;
                    }
                }
                NotificationData data5 = new NotificationData("DOWNLOAD");
                data5.stateCode = Task.State.Finish.code();
                data5.stateStr = "下载完成";
                data5.title = "下载完成";
                data5.totalCount = totalTasks4;
                data5.finishCount = finishTasks4;
                data5.remainCount = 0;
                data5.needForeground = false;
                aggregateDisplayInfo(data5, finishTasks4, totalTasks4);
                String fileSizeText = data5.uploadDownloadDisplayInfo == null ? "" : data5.uploadDownloadDisplayInfo.fileSizeText;
                if (TextUtils.isEmpty(fileSizeText)) {
                    data5.subtitle = "下载成功" + finishTasks4 + "项";
                } else {
                    data5.subtitle = "下载成功" + finishTasks4 + "项，共" + fileSizeText;
                }
                data = data5;
                break;
            default:
                data = null;
                break;
        }
        return data;
    }

    /**
     * Queueing and Downloading map to Running, Pause and Suspend to Paused. Any other record state
     * gives null, which each caller handles differently.
     */
    private static Task.State toTaskState(FileDownloadRecord.State state) {
        if (state == FileDownloadRecord.State.Queueing || state == FileDownloadRecord.State.Downloading) {
            return Task.State.Running;
        }
        if (state == FileDownloadRecord.State.Pause || state == FileDownloadRecord.State.Suspend) {
            return Task.State.Paused;
        }
        if (state == FileDownloadRecord.State.Downloaded) {
            return Task.State.Finish;
        }
        if (state == FileDownloadRecord.State.Fail) {
            return Task.State.Fail;
        }
        return null;
    }

    /**
     * Integer percent, truncated and clamped to 0..100, e.g. 1 of 3 gives 33. A non-positive total
     * gives -1, meaning unknown.
     */
    private static int calculateProgress(long finishedBytes, long totalBytes) {
        if (totalBytes <= 0) {
            return -1;
        }
        long percent = (finishedBytes * 100) / totalBytes;
        if (percent < 0) {
            return 0;
        }
        if (percent > 100) {
            return 100;
        }
        return (int) percent;
    }

    /**
     * Creates the entry if the id is unknown, then rebuilds the display info from the record,
     * which drops any earlier pause reason. An empty exception title makes buildNotificationData
     * fall back to its count-based failure text.
     */
    public static void markFailed(FileDownloadRecord record, int errorCode, String errorMessage) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        UploadTask task = (UploadTask) taskEntries.computeIfAbsent(record.getRecordId(), key -> new UploadTask(Task.State.Fail));
        task.state = Task.State.Fail;
        task.displayInfo = createDisplayInfo(record);
        task.displayInfo.errorCode = errorCode;
        task.displayInfo.errorMessage = TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
        if (task.displayInfo != null) {
            // These two codes get network text based on the live connection, empty when Wi-Fi is
            // up. Code -10007 gets a fixed storage text.
            if (errorCode == -10004 || errorCode == -10008) {
                if (!Network.isConnected()) {
                    task.displayInfo.exceptionTitle = "无网络暂停";
                    task.displayInfo.exceptionSubtitle = "恢复后自动继续";
                } else if (!NetworkUtil.isWifi()) {
                    task.displayInfo.exceptionTitle = "非Wi-Fi暂停";
                    task.displayInfo.exceptionSubtitle = "连接后自动继续";
                } else {
                    task.displayInfo.exceptionTitle = "";
                    task.displayInfo.exceptionSubtitle = "";
                }
            } else if (errorCode == -10007) {
                task.displayInfo.exceptionTitle = "手机存储空间不足，下载中断";
                task.displayInfo.exceptionSubtitle = "";
            } else {
                task.displayInfo.exceptionTitle = "";
                task.displayInfo.exceptionSubtitle = "";
            }
        }
        resetProgress();
        NotificationCenter.notifier.notifyChanged("DOWNLOAD");
    }

    /**
     * Ignores ids not already in the table, unlike markFailed and markFinished. A record mapped to
     * Running never overwrites the stored state here, so in this class only updateRecords and
     * updateState switch a task to Running.
     */
    public static void updateRecord(FileDownloadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        UploadTask task = taskEntries.get(record.getRecordId());
        if (task == null) {
            return;
        }
        Task.State state = toTaskState(record.getState());
        // The old info is kept only if the task was paused, so its pause reason can survive the
        // rebuild below.
        UploadDownloadDisplayInfo previousInfo = task.state == Task.State.Paused ? task.displayInfo : null;
        if (state != null && state != Task.State.Running && task.state != state) {
            task.state = state;
            // A state change clears the throttle, so this call is sure to notify.
            resetProgress();
        }
        task.displayInfo = createDisplayInfo(record);
        if (previousInfo != null && task.state == Task.State.Paused) {
            task.displayInfo.pauseReasonCode = previousInfo.pauseReasonCode;
        }
        long totalSize = 0;
        long finishedSize = 0;
        // Recomputes overall byte progress with the same clamping rule as aggregateDisplayInfo.
        Iterator<UploadTask> it = taskEntries.values().iterator();
        while (it.hasNext()) {
            UploadTask task2 = it.next();
            UploadDownloadDisplayInfo info2 = task2.displayInfo;
            if (info2 != null && info2.totalBytes > 0) {
                totalSize += info2.totalBytes;
                finishedSize += Math.min(task2.state != Task.State.Finish ? Math.max(0L, info2.finishedBytes) : info2.totalBytes, info2.totalBytes);
            }
        }
        int progress = calculateProgress(finishedSize, totalSize);
        // Uses the same class monitor as the static synchronized resetProgress, so the
        // check-and-store cannot interleave with a reset.
        synchronized (CloudImageSync.class) {
            long now = System.currentTimeMillis();
            // Skip the refresh while the progress is unchanged and the last one is under a second old
            if (progress == lastProgress && now - lastRefreshTime < 1000) {
                return;
            }
            lastProgress = progress;
            lastRefreshTime = now;
        }
        NotificationCenter.notifier.notifyChanged("DOWNLOAD");
    }

    /**
     * Takes a raw record state code. Codes with no mapped task state are ignored. An unknown id
     * gets a new entry holding only the state.
     */
    public static void updateState(String recordId, int state) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        Task.State taskState = toTaskState(FileDownloadRecord.State.parseFrom(state));
        if (taskState == null) {
            return;
        }
        UploadTask task = taskEntries.get(recordId);
        if (task == null) {
            taskEntries.put(recordId, new UploadTask(taskState));
        } else {
            // Unchanged state returns early without a notification.
            if (task.state == taskState) {
                return;
            }
            task.state = taskState;
            // Leaving the paused state clears the pause reason to -1, so a later Paused
            // notification does not reuse it.
            if (taskState != Task.State.Paused) {
                if (task.displayInfo == null) {
                    task.displayInfo = new UploadDownloadDisplayInfo();
                }
                task.displayInfo.pauseReasonCode = -1;
            }
        }
        resetProgress();
        NotificationCenter.notifier.notifyChanged("DOWNLOAD");
    }

    /**
     * Forces finished bytes to equal the total, so the aggregate counts the task as complete even
     * if the record reports less. Progress is also set to 100, but only when a size is known.
     */
    public static void markFinished(FileDownloadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        UploadTask task = (UploadTask) taskEntries.computeIfAbsent(record.getRecordId(), key -> new UploadTask(Task.State.Finish));
        task.state = Task.State.Finish;
        task.displayInfo = createDisplayInfo(record);
        if (task.displayInfo.totalBytes > 0) {
            task.displayInfo.finishedBytes = task.displayInfo.totalBytes;
            task.displayInfo.progress = 100;
        }
        resetProgress();
        NotificationCenter.notifier.notifyChanged("DOWNLOAD");
    }

    /**
     * Moves every waiting or running task to Paused with the given reason and updates the reason
     * on tasks already paused. Finished and failed tasks are left alone. Notifies only if
     * something changed.
     */
    public static void markPaused(int reasonCode) {
        boolean changed = false;
        for (Map.Entry<String, UploadTask> ue : taskEntries.entrySet()) {
            UploadTask task = ue.getValue();
            Task.State s = task.state;
            if (s == Task.State.Waiting || s == Task.State.Running) {
                task.state = Task.State.Paused;
                if (task.displayInfo == null) {
                    task.displayInfo = new UploadDownloadDisplayInfo();
                }
                task.displayInfo.pauseReasonCode = reasonCode;
                changed = true;
            } else if (s == Task.State.Paused) {
                if (task.displayInfo == null) {
                    task.displayInfo = new UploadDownloadDisplayInfo();
                }
                if (task.displayInfo.pauseReasonCode != reasonCode) {
                    task.displayInfo.pauseReasonCode = reasonCode;
                    changed = true;
                }
            }
        }
        if (changed) {
            resetProgress();
            NotificationCenter.notifier.notifyChanged("DOWNLOAD");
        }
    }

    /**
     * Static synchronized so it shares updateRecord's class lock.
     */
    private static synchronized void resetProgress() {
        lastProgress = -1;
        lastRefreshTime = 0L;
    }
}
