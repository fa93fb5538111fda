/*
 * Applies task actions on video-cache tasks to the database and QuarkDownloader, and splits every
 * action on task type. Type 1 tasks are handled as DownloadSegment rows whose ids serve as
 * downloader task ids; other types map to one downloader task that has the task's id. Resume
 * reconciles segment rows with the files on disk and restarts only the missing ones, and pause
 * stops the unfinished ones. Rename only shows a not-supported toast, and completion does nothing.
 */
package app.videocache;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bririlin.browser.R;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.DownloadTaskListener;
import com.alrivik.feature.video.cache.download.downloader.file.m3u8.M3u8VideoDownloader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import assertion.AssertUtil;

import cachefactory.DownloadTaskFactory;

import cachelog.CacheLogConfig;

import cachemodel.DownloadSegment;
import cachemodel.DownloadTask;

import download.DownloadHandle;

import fileutil.FileSizeFormatter;

public class M3u8TaskController implements DownloadTaskListener {
    @Override // com.alrivik.feature.video.cache.download.DownloadTaskListener
    public void onRename(DownloadTask downloadTask, String str) {
        // Renaming is refused for every type; the task is left unchanged.
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_cache_rename_unsupport), 0);
    }

    @Override // com.alrivik.feature.video.cache.download.DownloadTaskListener
    public void onRemove(DownloadTask task, boolean deleteFiles) {
        if (task.getType() == 1) {
            String dataDir = task.getBaseDir();
            VideoCacheDatabaseManager.getInstance().deleteTask(task.getId());
            // The segments are fetched after the task row is deleted but before their own rows are
            // deleted, so their ids are still available for removeTasks.
            List<DownloadSegment> segments = VideoCacheDatabaseManager.getInstance().getSegments(task.getId());
            ArrayList<Integer> arrayList = new ArrayList<>();
            for (DownloadSegment downloadSegment : segments) {
                arrayList.add(downloadSegment.getId().intValue());
            }
            // The same deleteFiles flag is passed to the downloader for every segment.
            QuarkDownloader.getInstance().removeTasks(arrayList, deleteFiles);
            VideoCacheDatabaseManager.getInstance().deleteSegments(task.getId());
            // Without deleteFiles, the rows and downloader tasks are gone but the directory stays
            // on disk.
            if (!deleteFiles) {
                return;
            }
            if (TextUtils.isEmpty(dataDir)) {
                Log.e("xyz-m3u8", "VideoCachePresenter:removeTask:base data dir == empty");
                return;
            }
            File file = new File(dataDir);
            // A missing path or a plain file is logged and left alone; only an existing directory
            // is deleted.
            if (!file.exists() || file.isFile()) {
                Log.e("xyz-m3u8", "VideoCachePresenter:removeTask:base data dir not exists");
                return;
            }
            try {
                // A failed delete is logged, and the deleted-files toast is not shown.
                FileSizeFormatter.deleteDirectory(file);
                ToastManager.getInstance().showToast(file + ResourceUtil.getString(R.string.video_download_task_file_deleted), 0);
            } catch (IOException e) {
                Log.e("xyz-m3u8", "VideoCachePresenter:removeTask:delete data dir failed", e);
            }
            return;
        }
        // Other types clear and remove the downloaded file and the base dir only with
        // deleteFiles, and errors are swallowed.
        VideoCacheDatabaseManager.getInstance().deleteTask(task.getId());
        QuarkDownloader.getInstance().removeTask(task.getId().intValue(), deleteFiles);
        if (!deleteFiles) {
            return;
        }
        File file2 = new File(task.getBaseDir());
        try {
            // The contents are cleaned first because File.delete removes only a file or an empty
            // directory.
            if (file2.isDirectory()) {
                FileSizeFormatter.cleanDirectory(file2);
            }
        } catch (Exception ignored) {
        }
        try {
            // This also removes the path when it is a plain file rather than a directory.
            file2.delete();
        } catch (Exception ignored) {
        }
    }

    @Override // com.alrivik.feature.video.cache.download.DownloadTaskListener
    public void onResume(DownloadTask downloadTask) {
        if (downloadTask.getType() == 1) {
            M3u8VideoDownloader downloader = M3u8VideoDownloader.getInstance();
            long taskId = downloadTask.getId();
            // The database and file work below is expected to run off the main thread; this checks
            // that the current looper is not the main one.
            AssertUtil.check(Looper.getMainLooper() != Looper.myLooper());
            int level = CacheLogConfig.level;
            // The stored row, not the object passed in, drives the resume; an unknown id does
            // nothing.
            DownloadTask task = VideoCacheDatabaseManager.getInstance().getTask(taskId);
            if (task != null) {
                List<DownloadSegment> segments = VideoCacheDatabaseManager.getInstance().getSegments(task.getId());
                if (segments.size() == 0) {
                    // 没有分片记录时重新创建任务并从头下载
                    DownloadTask newTask = DownloadTaskFactory.create(task.getPageUrl(), task.getSourceUrl(),
                            task.getBaseDir(), task.getTitle(), task.getReferer(), task.getId());
                    // The rebuilt task is made from the stored task's URLs, base dir, title,
                    // referer and id, and it is saved before M3u8VideoDownloader starts it.
                    VideoCacheDatabaseManager.getInstance().saveTask(newTask, null);
                    downloader.startDownload(newTask);
                } else {
                    AssertUtil.check(Looper.getMainLooper() != Looper.myLooper());
                    HashMap<Integer, Boolean> pendingIds = new HashMap<>();
                    // Maps the URL of each segment still to download to its file path; a repeated
                    // URL keeps only its last path.
                    HashMap<String, String> urlToPath = new HashMap<>();
                    // Sums the lengths of the files found; missingCount and finishedCount count
                    // the segments without and with a file.
                    long downloadedBytes = 0L;
                    int missingCount = 0;
                    int finishedCount = 0;
                    for (int index = 0; index < segments.size(); index++) {
                        DownloadSegment segment = segments.get(index);
                        File file = new File(segment.getPath());
                        // 以文件是否存在校正分片状态
                        if (file.exists()) {
                            // An existing file sets the status to -3, and the row is written only
                            // when the status changes.
                            if (segment.getStatus() != -3) {
                                segment.setStatus(-3);
                                VideoCacheDatabaseManager.getInstance().updateSegment(segment);
                            }
                            finishedCount++;
                            downloadedBytes += file.length();
                        } else {
                            // A missing file downgrades a stored -3 to -1; other statuses are
                            // kept.
                            if (segment.getStatus() == -3) {
                                segment.setStatus(-1);
                                VideoCacheDatabaseManager.getInstance().updateSegment(segment);
                            }
                            missingCount++;
                        }
                        // After the correction above, this selects exactly the segments whose file
                        // is missing. For example, 10 segments with 7 files on disk give
                        // finishedCount 7 and missingCount 3, and up to three requests.
                        if (segment.getStatus() != -3) {
                            pendingIds.put(segment.getId().intValue(), Boolean.FALSE);
                            urlToPath.put(segment.getUrl(), segment.getPath());
                            Log.e("xyz-m3u8", "startTask:id=" + segment.getId());
                        }
                    }
                    Iterator<Map.Entry<String, String>> iterator = urlToPath.entrySet().iterator();
                    ArrayList<DownloadHandle> handles = new ArrayList<>();
                    HashMap<String, String> statParams = new HashMap<>();
                    statParams.put("biz_type", "video_cache");
                    statParams.put("biz_stype", "m3u8_ts");
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        // Each request is silent, shows no notification, uses the task's referer
                        // and writes to the segment's stored path, and the tag carries that path.
                        DownloadRequest.Builder builder = new DownloadRequest.Builder();
                        builder.setUrl(entry.getKey());
                        builder.setSilent(true);
                        builder.setNotificationVisible(false);
                        builder.setReferer(task.getReferer());
                        builder.setPath(entry.getValue());
                        builder.setTag("m3u8_ts_start:" + entry.getValue());
                        builder.setStatParams(statParams);
                        DownloadRequest request = builder.build();
                        handles.add(QuarkDownloader.getInstance().createTask(request));
                    }
                    QuarkDownloader.getInstance().startTasks(handles);
                    // Any missing segment leaves the task ts_downloading with only the byte total
                    // updated. With none missing, startTasks gets an empty list and the task
                    // becomes ts_successed with finishedCount stored; for example, 12 files store
                    // 12.
                    if (missingCount > 0) {
                        int finishLevel = CacheLogConfig.level;
                        task.setDownloadedSize(downloadedBytes);
                        task.setState("ts_downloading");
                    } else {
                        int finishLevel = CacheLogConfig.level;
                        task.setFinishedCount(finishedCount);
                        task.setDownloadedSize(downloadedBytes);
                        task.setState("ts_successed");
                    }
                    VideoCacheDatabaseManager.getInstance().saveTask(task, null);
                }
            }
        } else {
            QuarkDownloader.getInstance().resumeTask(downloadTask.getId().intValue(), false);
        }
    }

    @Override // com.alrivik.feature.video.cache.download.DownloadTaskListener
    public void onPause(DownloadTask downloadTask) {
        // Only type 1 tasks go through the database here; other types pause the downloader task
        // with their id directly.
        if (downloadTask.getType() == 1) {
            M3u8VideoDownloader downloader = M3u8VideoDownloader.getInstance();
            int taskId = downloadTask.getId().intValue();
            AssertUtil.check(Looper.getMainLooper() != Looper.myLooper());
            int level = CacheLogConfig.level;
            // Pauses only a stored row in state ts_downloading; a missing row or any other state
            // does nothing.
            DownloadTask task = VideoCacheDatabaseManager.getInstance().getTask(taskId);
            if (task != null && task.getState().equals("ts_downloading")) {
                if (task.getType() == 1) {
                    List<DownloadSegment> segments = VideoCacheDatabaseManager.getInstance().getSegments(task.getId());
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (DownloadSegment segment : segments) {
                        // Uses the downloader's live status rather than the stored one, and pauses
                        // every segment it does not report as -3.
                        if (QuarkDownloader.getInstance().getStatus(segment.getId().intValue(), segment.getPath()) != -3) {
                            ids.add(segment.getId().intValue());
                            Log.e("xyz-m3u8", "pauseTask:id=" + segment.getId());
                        }
                    }
                    segments.size();
                    int pauseLevel = CacheLogConfig.level;
                    // The task is marked ts_paused and saved even when no segment id was
                    // collected.
                    QuarkDownloader.getInstance().pauseTasks(ids);
                    task.setState("ts_paused");
                    VideoCacheDatabaseManager.getInstance().saveTask(task, null);
                } else if (task.getType() == 0
                        && QuarkDownloader.getInstance().getStatus(task.getId().intValue(), task.getBaseDir()) != -3) {
                    // Reached for a type 0 row whose downloader status for the base dir is not -3;
                    // any other type changes nothing.
                    QuarkDownloader.getInstance().pauseTask(task.getId().intValue());
                    task.setState("ts_paused");
                    VideoCacheDatabaseManager.getInstance().saveTask(task, null);
                }
            }
        } else {
            QuarkDownloader.getInstance().pauseTask(downloadTask.getId().intValue());
        }
    }

    @Override // com.alrivik.feature.video.cache.download.DownloadTaskListener
    public void onComplete(DownloadTask downloadTask) {
    }
}
