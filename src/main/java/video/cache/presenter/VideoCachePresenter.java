/*
 * Carries out video cache task commands through the downloader and the cache database. Tasks of
 * type 1 are handled segment by segment: their task and segment rows are read from the database,
 * each segment's download is paused, queued or deleted by its id, and the task row's status string
 * is updated to match. Tasks of any other type map to a single download with the task's own id.
 * The type 1 branches of start and cancel check that they are not on the main thread, and they
 * read the database and the file system.
 */
package video.cache.presenter;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bririlin.browser.R;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloader;
import com.alrivik.feature.video.cache.download.downloader.file.m3u8.M3u8VideoDownloader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import logging.Logger2;
import app.files.FileUtils2;
import videocacheconfig.VideoCacheConstants;
import videocachefactory.VideoCacheTaskFactory;
import cachetask.M3u8TsSubTask;
import videotask.VideoCacheTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoCachePresenter implements VideoDownloader {
    @Override
    public void startWithUrl(VideoCacheTask videoCacheTask, String str) {
        // Ignores both arguments and only shows the video_cache_rename_unsupport toast.
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_cache_rename_unsupport), 0);
    }

    @Override
    public void start(VideoCacheTask videoCacheTask) {
        // For type 1, start begins no downloads. It reloads the stored task and, only while that
        // task's status is "ts_downloading", pauses what is still unfinished and saves the status
        // "ts_paused"; any other status leaves everything as it is. Other types pause the download
        // with the task's id.
        if (videoCacheTask.getType() == 1) {
            M3u8VideoDownloader.getInstance();
            Logger2.checkArgument(Looper.getMainLooper() != Looper.myLooper());
            int configValue = VideoCacheConstants.value;
            // From here on, the stored row, not the passed object, supplies status and type.
            VideoCacheTask task = VideoCacheDatabaseManager.getInstance().getTask(videoCacheTask.getId().intValue());
            if (task != null && task.getStatus().equals("ts_downloading")) {
                if (task.getType() == 1) {
                    List<M3u8TsSubTask> segments = VideoCacheDatabaseManager.getInstance().getSegments(task.getId());
                    ArrayList arrayList = new ArrayList();
                    // All unfinished segments are collected first and then paused in one batch
                    // call.
                    for (M3u8TsSubTask videoCacheSegment : segments) {
                        QuarkDownloader.getInstance();
                        // -3 marks a segment that has already finished downloading
                        if (QuarkDownloader.getInstance().getStatus(videoCacheSegment.getId().intValue(), videoCacheSegment.getPath()) != -3) {
                            arrayList.add(Integer.valueOf(videoCacheSegment.getId().intValue()));
                            Log.e("hjw-m3u8", "pauseTask:id=" + videoCacheSegment.getId());
                        }
                    }
                    segments.size();
                    int configValueOnPause = VideoCacheConstants.value;
                    QuarkDownloader.getInstance().pauseTasks(arrayList);
                    task.setStatus("ts_paused");
                    VideoCacheDatabaseManager.getInstance().updateTask(task, null);
                } else if (task.getType() == 0) {
                    QuarkDownloader.getInstance();
                    // A stored type 0 task is paused and marked only when its single download is
                    // not finished; a finished one keeps "ts_downloading".
                    if (QuarkDownloader.getInstance().getStatus(task.getId().intValue(), task.getDataDir()) != -3) {
                        QuarkDownloader.getInstance().pauseTask(task.getId().intValue());
                        task.setStatus("ts_paused");
                        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
                    }
                }
            }
        } else {
            QuarkDownloader.getInstance().pauseTask(videoCacheTask.getId().intValue());
        }
    }

    @Override
    public void pause(VideoCacheTask videoCacheTask) {
    }

    @Override
    public void cancel(VideoCacheTask videoCacheTask) {
        // For type 1, cancel reconciles the stored segments with the files on disk and restarts
        // the missing ones. Other types cancel the download by id, passing false.
        if (videoCacheTask.getType() == 1) {
            M3u8VideoDownloader m3u8VideoDownloader = M3u8VideoDownloader.getInstance();
            Logger2.checkArgument(Looper.getMainLooper() != Looper.myLooper());
            int configValue = VideoCacheConstants.value;
            VideoCacheTask task = VideoCacheDatabaseManager.getInstance().getTask(videoCacheTask.getId().longValue());
            if (task != null) {
                List<M3u8TsSubTask> segments = VideoCacheDatabaseManager.getInstance().getSegments(task.getId());
                // With no segment rows yet, the task is rebuilt from its stored fields under the
                // same id, saved, and handed to the m3u8 downloader's startTask.
                if (segments.size() == 0) {
                    task = VideoCacheTaskFactory.create(task.getUrl(), task.getName(), task.getDataDir(), task.getTitle(), task.getSavePath(), task.getId());
                    VideoCacheDatabaseManager.getInstance().updateTask(task, null);
                    m3u8VideoDownloader.startTask(task);
                    return;
                }
                long downloadedBytes = 0;
                Logger2.checkArgument(Looper.getMainLooper() != Looper.myLooper());
                HashMap hashMap = new HashMap();
                HashMap hashMap2 = new HashMap();
                int missingCount = 0;
                int completedCount = 0;
                for (int index = 0; index < segments.size(); index++) {
                    M3u8TsSubTask videoCacheSegment = segments.get(index);
                    File file = new File(videoCacheSegment.getPath());
                    // The file on disk decides the segment's status. An existing file sets its
                    // segment to -3 and adds its length to the byte total, while a missing file
                    // moves a -3 segment to -1. Afterwards exactly the missing segments are not at
                    // -3, and those are the ones queued.
                    if (file.exists()) {
                        if (videoCacheSegment.getStatus() != -3) {
                            videoCacheSegment.setStatus(-3);
                            VideoCacheDatabaseManager.getInstance().updateSegment(videoCacheSegment);
                        }
                        completedCount++;
                        downloadedBytes += file.length();
                    } else {
                        if (videoCacheSegment.getStatus() == -3) {
                            videoCacheSegment.setStatus(-1);
                            VideoCacheDatabaseManager.getInstance().updateSegment(videoCacheSegment);
                        }
                        missingCount++;
                    }
                    if (videoCacheSegment.getStatus() != -3) {
                        hashMap.put(videoCacheSegment.getId().intValue(), Boolean.FALSE);
                        // The map is keyed by URL, so segments sharing a URL collapse into one
                        // download and the last path wins.
                        hashMap2.put(videoCacheSegment.getUrl(), videoCacheSegment.getPath());
                        Log.e("hjw-m3u8", "startTask:id=" + videoCacheSegment.getId());
                    }
                }
                Iterator it = hashMap2.entrySet().iterator();
                ArrayList arrayList = new ArrayList();
                HashMap hashMap3 = new HashMap();
                hashMap3.put("biz_type", "video_cache");
                hashMap3.put("biz_stype", "m3u8_ts");
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Each queued segment becomes a resumable, unsliced download into the task's
                    // save path. It is named by the segment's stored path, tagged with that name,
                    // and carries the shared video_cache / m3u8_ts extras.
                    DownloadTaskParams.DownloadTaskParamsBuilder downloadTaskParamsBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
                    String url = (String) entry.getKey();
                    downloadTaskParamsBuilder.setUrl(url);
                    downloadTaskParamsBuilder.setAllowResume(true);
                    downloadTaskParamsBuilder.setAllowSlice(false);
                    downloadTaskParamsBuilder.setPath(task.getSavePath());
                    String fileName = (String) entry.getValue();
                    downloadTaskParamsBuilder.setFileName(fileName);
                    downloadTaskParamsBuilder.setTag("m3u8_ts_start:" + fileName);
                    downloadTaskParamsBuilder.setExtras(hashMap3);
                    arrayList.add(QuarkDownloader.getInstance().addTask(downloadTaskParamsBuilder.build()));
                }
                QuarkDownloader.getInstance().startAll(arrayList);
                // For example, 10 segments with 7 files on disk totalling 7 MB leave 3 queued, a
                // total size of 7 MB and the status "ts_downloading". With all 10 present nothing
                // is queued, the completed count becomes 10 and the status "ts_successed". The
                // completed count is written only in that second case.
                if (missingCount > 0) {
                    int configValueOnUpdate = VideoCacheConstants.value;
                    task.setTotalSize(downloadedBytes);
                    task.setStatus("ts_downloading");
                } else {
                    int configValueOnUpdate = VideoCacheConstants.value;
                    task.setCompletedCount(completedCount);
                    task.setTotalSize(downloadedBytes);
                    task.setStatus("ts_successed");
                }
                VideoCacheDatabaseManager.getInstance().updateTask(task, null);
            }
        } else {
            QuarkDownloader.getInstance().cancelTask(videoCacheTask.getId().intValue(), false);
        }
    }

    @Override
    public void deleteTask(VideoCacheTask videoCacheTask, boolean deleteFiles) {
        if (videoCacheTask.getType() == 1) {
            // The data dir and the segment ids are read before the segment rows are deleted,
            // because the ids passed to the downloader come from those rows.
            String dataDir = videoCacheTask.getDataDir();
            List<M3u8TsSubTask> segments = VideoCacheDatabaseManager.getInstance().getSegments(videoCacheTask.getId());
            VideoCacheDatabaseManager.getInstance().deleteSegments(videoCacheTask.getId());
            ArrayList arrayList = new ArrayList();
            for (M3u8TsSubTask videoCacheSegment : segments) {
                arrayList.add(Integer.valueOf(videoCacheSegment.getId().intValue()));
            }
            QuarkDownloader.getInstance().deleteTasks(arrayList, deleteFiles);
            VideoCacheDatabaseManager.getInstance().deleteTask(videoCacheTask.getId());
            // Database rows and downloader tasks are removed even when deleteFiles is false; the
            // segment files and the directory are removed only when it is true.
            if (!deleteFiles) {
                return;
            }
            if (TextUtils.isEmpty(dataDir)) {
                Log.e("hjw-m3u8", "VideoCachePresenter:removeTask:base data dir == empty");
                return;
            }
            File file = new File(dataDir);
            // A missing path, or one that is a plain file, is only logged, with no deletion and no
            // toast.
            if (!file.exists() || file.isFile()) {
                Log.e("hjw-m3u8", "VideoCachePresenter:removeTask:base data dir not exists");
            } else {
                try {
                    // An IOException is logged and the deleted-files toast is not shown when
                    // deletion stops partway.
                    FileUtils2.deleteDirectory(file);
                    // The toast text is the directory path followed by the deleted-files string.
                    ToastManager.getInstance().showToast(file + ResourceUtil.getString(R.string.video_download_task_file_deleted), 0);
                } catch (IOException unused) {
                    Log.e("hjw-m3u8", "VideoCachePresenter:removeTask:delete data dir failed", unused);
                }
            }
        } else {
            // Other types delete the downloaded file and the data dir only when deleteFiles is true.
            VideoCacheDatabaseManager.getInstance().deleteSegments(videoCacheTask.getId());
            QuarkDownloader.getInstance().deleteTask(videoCacheTask.getId().intValue(), deleteFiles);
            if (deleteFiles) {
                FileUtils2.deleteSafely(new File(videoCacheTask.getDataDir()));
            }
        }
    }
}
