/*
 * Wraps another VideoDownloader and routes each call by task state. A task whose download mode is
 * not the "UPGRADE_TASK_TO_APOLLO" marker counts as legacy. start and cancel, and pause when
 * little has been played, first reset such a task, wipe its files, mark it and save it before
 * calling the wrapped downloader. startWithUrl refuses a legacy task, and deleteTask removes it
 * locally and sends a stat event. When a branch needs the downloader but ApolloDownloadConfig
 * reports it unavailable, it asks ApolloSoManager to load its library, shows a not-ready toast and
 * reports a not-ready stat instead.
 */
package app.video.cache;

import android.text.TextUtils;
import android.widget.Toast;

import apolloconfig.ApolloDownloadConfig;

import app.files.FileUtils2;

import app.videocache.VideoCacheStats;

import playback.CacheStatus;
import playback.CacheStatusExtra;

import videotask.VideoCacheTask;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloader;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import diskspace.StorageSpaceUtil;

import message.MessageBundle;

import messagebus.MessageBus;

import java.io.File;
import java.util.HashMap;

public class DownloadTaskDelegate implements VideoDownloader {

    /**
     * The wrapped downloader. Every non-legacy operation and every upgraded start, pause or cancel
     * ends in a call to it.
     */
    private VideoDownloader delegate;

    public DownloadTaskDelegate(VideoDownloader proxy) {
        delegate = proxy;
    }

    /**
     * Order matters: cleanTaskFiles runs while the old download mode is still set, since it may
     * use that mode as the cache key. Only afterwards is the mode overwritten with the marker,
     * which makes needsUpgrade false for this task from then on.
     */
    private void upgradeTaskToApollo(VideoCacheTask task) {
        cleanTaskFiles(task);
        task.setCurrentOffset(0L);
        task.setTotalSize(0);
        task.setDownloadMode("UPGRADE_TASK_TO_APOLLO");
        task.setLastOffset(0L);
        task.setRetryCount(0);
        task.setErrorCode(0L);
        task.setPriority(0);
        task.setStage("init");
        VideoCacheDatabaseManager.getInstance().saveTask(task, null);
        MessageBus.getInstance().post(MessageDef.RELOAD_VIDEO_CACHE_DATA);
    }

    /**
     * True for any mode other than the marker, including null, since TextUtils.equals treats null
     * as unequal to a non-null string.
     */
    private boolean needsUpgrade(VideoCacheTask task) {
        return !TextUtils.equals(task.getDownloadMode(), "UPGRADE_TASK_TO_APOLLO");
    }

    /**
     * Deletes the task's file and temp paths recursively, in posted tasks, if they exist at check
     * time. It then looks for a 40-character key to hand to CacheFileCleanTask.
     */
    private void cleanTaskFiles(VideoCacheTask task) {
        if (!TextUtils.isEmpty(task.getFilePath())) {
            File file = new File(task.getFilePath());
            if (file.exists()) {
                ThreadManager.post(0, () -> FileUtils2.deleteRecursively(file));
            }
        }
        if (!TextUtils.isEmpty(task.getTempPath())) {
            File file = new File(task.getTempPath());
            if (file.exists()) {
                ThreadManager.post(0, () -> FileUtils2.deleteRecursively(file));
            }
        }
        // Look for a 40-character cache key to also remove the task's cached fragments
        String checkSum = task.getDownloadMode();
        boolean shouldClean = !TextUtils.isEmpty(checkSum) && checkSum.length() == 40;

        // The second source is the last "/" segment of the temp path. String.split drops trailing
        // empty strings, so "/cache/<key>/" still yields the key, and the length guard covers
        // inputs such as "/" that split to nothing.
        if (!shouldClean) {
            String tempPath = task.getTempPath();
            if (!TextUtils.isEmpty(tempPath)) {
                String[] temps = tempPath.split("/");
                tempPath = temps.length > 0 ? temps[temps.length - 1] : "";
                shouldClean = !TextUtils.isEmpty(tempPath) && tempPath.length() == 40;
                checkSum = tempPath;
            }
        }

        // The third source: for "/v/movie_<key>.mp4", splitting on dots leaves "/v/movie_<key>" as
        // the second-to-last piece, and its last "_" piece is the key. A path without a dot gives
        // "" and cleans nothing.
        if (!shouldClean) {
            String path = task.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                String[] paths = path.split("\\.");
                String fideName = paths.length >= 2 ? paths[paths.length - 2] : "";
                String[] names = fideName.split("_");
                fideName = names.length > 0 ? names[names.length - 1] : "";
                shouldClean = !TextUtils.isEmpty(fideName) && fideName.length() == 40;
                checkSum = fideName;
            }
        }

        // checkSum holds the candidate from whichever step set shouldClean, since each later step
        // runs only while shouldClean is still false.
        if (shouldClean) {
            ThreadManager.post(0, new CacheFileCleanTask(checkSum));
        }
    }


    @Override
    public void start(VideoCacheTask task) {
        boolean needsUpgrade = needsUpgrade(task);
        // The upgrade runs before delegate.start, so the wrapped downloader sees the reset, marked
        // task. If the downloader is unavailable the task stays legacy, so a later start can still
        // upgrade it.
        if (needsUpgrade && ApolloDownloadConfig.isAvailable()) {
            upgradeTaskToApollo(task);
            delegate.start(task);
            VideoCacheStats.reportP2pTaskUpgrade(task, "pause");
        } else if (ApolloDownloadConfig.isAvailable()) {
            delegate.start(task);
        } else {
            ApolloSoManager.getInstance().loadSo();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_data_not_ready), Toast.LENGTH_SHORT);
            VideoCacheStats.reportP2pTaskNotReady(task, "pause");
        }
    }

    @Override
    public void startWithUrl(VideoCacheTask task, String realUrl) {
        // Legacy tasks are refused before availability is checked and are never upgraded here.
        if (needsUpgrade(task)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_cache_rename_unsupport), Toast.LENGTH_SHORT);
        } else if (ApolloDownloadConfig.isAvailable()) {
            delegate.startWithUrl(task, realUrl);
        } else {
            ApolloSoManager.getInstance().loadSo();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_data_not_ready), Toast.LENGTH_SHORT);
            VideoCacheStats.reportP2pTaskNotReady(task, "rename");
        }
    }

    @Override
    public void pause(VideoCacheTask task) {
        boolean needsUpgrade = needsUpgrade(task);
        // Legacy tasks played for at least 1000 ms with some bytes downloaded are not paused, and
        // availability is not checked. Instead a play message carrying the task key and playable
        // status is built, and posted only if the task's file exists. At 999 ms, or with 0 bytes,
        // the task takes the next branch.
        if (needsUpgrade && task.getPlayedMs() >= 1000 && task.getDownloadedBytes() > 0) {
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(19, task.getTaskKey());
            bundle.put(20, "");
            bundle.put(97, CacheStatus.PLAYABLE_STATUS);
            bundle.put(98, CacheStatusExtra.EXTRA_PLAYABLE);
            if (!TextUtils.isEmpty(task.getFilePath()) && new File(task.getFilePath()).exists()) {
                bundle.put(18, task.getFilePath());
                MessageBus.getInstance().postBundle(
                        MessageDef.MSG_PLAY_VIDEO_ON_SHELL,
                        100002,
                        0, bundle
                );
            }
        } else if (ApolloDownloadConfig.isAvailable()) {
            // A legacy task is upgraded and cancelled in the wrapped downloader before the pause
            // is forwarded.
            if (needsUpgrade) {
                upgradeTaskToApollo(task);
                delegate.cancel(task);
                VideoCacheStats.reportP2pTaskUpgrade(task, "playWhileDownload");
            }
            delegate.pause(task);
        } else {
            ApolloSoManager.getInstance().loadSo();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_data_not_ready), Toast.LENGTH_SHORT);
            VideoCacheStats.reportP2pTaskNotReady(task, "playWhileDownload");
        }
    }

    @Override
    public void cancel(VideoCacheTask task) {
        boolean needsUpgrade = needsUpgrade(task);
        // Same routing as start: a legacy task is upgraded before the wrapped cancel, and nothing
        // changes when the downloader is unavailable.
        if (needsUpgrade && ApolloDownloadConfig.isAvailable()) {
            upgradeTaskToApollo(task);
            delegate.cancel(task);
            VideoCacheStats.reportP2pTaskUpgrade(task, "start");
        } else if (ApolloDownloadConfig.isAvailable()) {
            delegate.cancel(task);
        } else {
            ApolloSoManager.getInstance().loadSo();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_data_not_ready), Toast.LENGTH_SHORT);
            VideoCacheStats.reportP2pTaskNotReady(task, "start");
        }
    }

    @Override
    public void deleteTask(VideoCacheTask task, boolean deleteLocalFile) {
        // Legacy deletes never reach the wrapped downloader or check availability. The database
        // row goes by id, files go only if deleteLocalFile is set and a file path exists, and then
        // a stat is sent.
        if (needsUpgrade(task)) {
            VideoCacheDatabaseManager.getInstance().deleteById(task.getId());
            if (deleteLocalFile && !TextUtils.isEmpty(task.getFilePath())) {
                cleanTaskFiles(task);
            }
            long freeBytes = StorageSpaceUtil.getFreeSpace(M3U8Util.getLocalSize(task.getFilePath()));
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "video_cache");
            map.put("type", "p2p_apollo");
            map.put("status", task.getStatus());
            map.put("d_file", deleteLocalFile ? "1" : "0");
            map.put("p_host", URLUtil.getHost(task.getPageUrl()));
            map.put("v_host", URLUtil.getHost(task.getVideoUrl()));
            // Sizes are sent in kilobytes by integer division and free space in megabytes.
            // 5,242,880 bytes gives c_size "5120", and the same value as freeBytes gives
            // free_space "5".
            map.put("c_size", String.valueOf(task.getDownloadedBytes() / 1024L));
            map.put("t_size", String.valueOf(task.getTotalBytes() / 1024L));
            map.put("free_space", String.valueOf(freeBytes / 1024L / 1024L));
            map.put("a_version", ApolloInitializer.version);
            StatAgent.sendStat(null, 19999,"p2p_task_delete",null,null,null, map);
        } else {
            delegate.deleteTask(task, deleteLocalFile);
        }
    }
}
