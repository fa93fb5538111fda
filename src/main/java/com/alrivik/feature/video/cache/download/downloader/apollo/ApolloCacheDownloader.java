/*
 * Translates the cache screen's actions on a VideoCacheTask into calls on the shared
 * ApolloVideoDownloader, then writes the task's new status or path through
 * VideoCacheDatabaseManager so the stored row matches the downloader. Playback never touches the
 * downloader: it packs the task into a MessageBundle and sends it on the MessageBus, choosing the
 * local file for finished tasks and otherwise the cloud URL (with its drive headers) when one is
 * set, else the video URL. Play and delete also send statistics tagged with typeName, which the
 * second constructor may replace.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import cacheconfig.CacheConfig;
import debug.DebugAssert;
import message.MessageBundle;
import messagebus.MessageBus;
import storage.StorageSpaceUtil;
import util.StringUtils2;
import playback.CacheStatus;
import playback.CacheStatusExtra;
import videotask.VideoCacheTask;

import java.io.File;
import java.util.HashMap;

/**
 * Drives cached-video tasks through the shared ApolloVideoDownloader instance and keeps each
 * task's database row in step with every action. The VideoDownloader calls act as the other
 * downloaders (VideoCachePresenter) take them: start pauses, startWithUrl renames, pause plays and
 * cancel starts (resumes) the download.
 */
public class ApolloCacheDownloader implements VideoDownloader {

    /**
     * Sent as the "type" value in every play and delete statistic; stays "apollo" when the
     * no-argument constructor is used.
     */
    private String typeName = "apollo";
    public ApolloCacheDownloader(String type){
        this.typeName = type;
    }

    public ApolloCacheDownloader(){
    }

    @Override
    public void start(VideoCacheTask task) {
        ApolloVideoDownloader downloads = ApolloVideoDownloader.SingletonHolder.getInstance();
        if (task == null) {
            DebugAssert.assertTrue(false, "VideoCacheTask must not null");
        } else {
            // The second argument is the delete-file flag that deleteTask also passes, so false
            // keeps the partly downloaded file for a later resume.
            downloads.stopTask(task, false);
        }
        task.setStatus("ts_paused");
        // The database row is written with a null callback, so the outcome of the update is not
        // observed here.
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
    }

    @Override
    public void startWithUrl(VideoCacheTask task, String newName) {
        ApolloVideoDownloader downloads = ApolloVideoDownloader.SingletonHolder.getInstance();
        // The downloader renames first, and only on success are the task's name and path changed,
        // so the row keeps pointing at a file that exists.
        boolean isSuccess = downloads.setLocalFile(task, newName);
        if (isSuccess) {
            File file = new File(task.getFilePath());
            task.setFileName(newName);
            // The new path keeps the old directory: /a/b/old.mp4 renamed to new.mp4 becomes
            // /a/b/new.mp4.
            File newFile = new File(file.getParent(), newName);
            task.setFilePath(newFile.getAbsolutePath());
            VideoCacheDatabaseManager.getInstance().updateTask(task, null);
        } else {
            // On failure the task and its row stay unchanged and only a toast is shown.
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_cache_rename_failed), 0);
        }
    }

    @Override
    public void pause(VideoCacheTask task) {
        String url = task.getVideoUrl();
        boolean isComplete;
        HashMap<String, String> cookieMap = null;
        // Message type for an ordinary source; it is replaced below when the task has a cloud URL.
        int type = 100002;
        // A task with status "ts_successed" plays its local file and counts as complete; any other
        // status streams from the network.
        if (StringUtils2.equals(task.getStatus(), "ts_successed")) {
            url = task.getFilePath();
            isComplete = true;
        } else {
            if (!TextUtils.isEmpty(task.getCloudUrl())) {
                url = task.getCloudUrl();
                // The cloud URL needs the cloud drive's headers for that URL, sent under key 28
                // further down.
                cookieMap = CloudDriveCookieModel.getInstance().getHeaders(url);
                type = 100018;
            }
            isComplete = false;
        }
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(19, task.getTitle());
        bundle.put(120, task.getVideoType());
        String oldReferUrl = task.getPageUrl();
        // A missing page URL is sent as an empty string rather than null.
        bundle.put(20, oldReferUrl == null ? "" : oldReferUrl);
        bundle.put(18, url);
        String originalUrl = task.getOriginalUrl();
        if (!TextUtils.isEmpty(originalUrl)) {
            bundle.put(30, originalUrl);
        }
        if (cookieMap != null) {
            bundle.put(28, cookieMap);
        }
        bundle.put(97, isComplete ? CacheStatus.FINISHED : CacheStatus.UNFINISHED);
        bundle.put(98, CacheStatusExtra.SOURCE);
        // The task id goes out as a cache key only for unfinished tasks and only when the config
        // enables it; cloud type 1 counts as not free. MediaDownloadTaskListener sets the same id
        // as its cache_key option.
        if (!isComplete && CacheConfig.isCacheKeyEnabled(task.getCloudType() != 1)) {
            bundle.put(131, String.valueOf(task.getId()));
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, type, 0, bundle);
        String videoType = typeName;
        // The finish flag is reported as the text "true" or "false".
        String finish = String.valueOf(isComplete);
        HashMap<String, String> playParams = StatAgent.buildParams("type", videoType, "finish", finish);
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "video_cache", "cached_video_play", playParams);
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("ev_ct", "video_cache");
        stateMap.put("type", videoType);
        stateMap.put("finish", finish);
        stateMap.put("a_version", ApolloInitializer.version);
        StatAgent.onCustomStat(null, 19999, "video_cache_play", null, null, null, stateMap);
    }

    @Override
    public void cancel(VideoCacheTask task) {
        ApolloVideoDownloader downloads = ApolloVideoDownloader.SingletonHolder.getInstance();
        downloads.beginDownload(task);
        task.setStatus("ts_downloading");
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
    }

    @Override
    public void deleteTask(VideoCacheTask task, boolean deleteFile) {
        // delete data from database
        VideoCacheDatabaseManager.getInstance().deleteTask(task.getId());
        ApolloVideoDownloader downloads = ApolloVideoDownloader.SingletonHolder.getInstance();
        // deleteFile is passed on, so the downloader removes the downloaded file only when the
        // caller asks for it.
        downloads.stopTask(task, deleteFile);
        String videoType = typeName;
        HashMap<String, String> playParams = StatAgent.buildParams("type", videoType);
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "video_cache", "cache_start", playParams);
        String filePath = task.getFilePath();
        // Free space is read for the storage that holds this task's file.
        long freeSpace = StorageSpaceUtil.getFreeSpace(M3U8Util.getStoragePath(filePath));
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("ev_ct", "video_cache");
        stateMap.put("type", videoType);
        // The status reported is whatever the task object still carries; this method does not
        // change it.
        stateMap.put("status", task.getStatus());
        stateMap.put("d_file", deleteFile ? "1" : "0");
        stateMap.put("p_host", URLUtil.getHost(task.getPageUrl()));
        stateMap.put("v_host", URLUtil.getHost(task.getVideoUrl()));
        // Sizes are reported in KB and free space in MB with integer division, so 5,242,880 bytes
        // becomes 5120 and 3,000,000,000 bytes of free space becomes 2861.
        stateMap.put("c_size", String.valueOf(task.getCachedSize() / 1024));
        stateMap.put("t_size", String.valueOf(task.getTotalSize() / 1024));
        stateMap.put("free_space", String.valueOf(freeSpace / 1024 / 1024));
        stateMap.put("a_version", ApolloInitializer.version);
        StatAgent.onCustomStat(null, 19999, "video_cache_delete", null, null, null, stateMap);
    }

}
