/*
 * Keeps a registry, keyed by task id, of MediaDownloadTaskListener objects that drive video cache
 * downloads. All of them share one ApolloDownloadStateHandler, through which their callbacks come
 * back. createTask builds a VideoCacheTask with its cache file name and path. startTask,
 * beginDownload and setLocalFile register or reuse a listener, while stopTask and the state
 * handler's terminal callbacks remove it. Every registry access synchronizes on the map itself,
 * and a suggested source switch fetches a new download URL from the cloud drive API on a worker
 * thread and hands it to the running listener.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo;

import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.task.MediaDownloadTaskListener;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import videotask.VideoCacheTask;

import app.clouddrive.api.RequestHeaders;


import urlutil.UrlUtils;

import app.videocache.VideoCacheStats;


import statkeys.StatKeys;

import cms.CmsConfig;

import assertion.DebugAssert;

import util.StringUtils2;

import app.files.FileUtils2;

import cacheconfig.CacheConfig;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import mediatype.MediaTypeUtil;

/**
 * description: 视频缓存本地化
 */
public class ApolloVideoDownloader {
    /**
     * Maps a task id to its active listener, holding at most one listener per id; a later
     * startTask for the same id replaces the entry.
     */
    private HashMap<Long, MediaDownloadTaskListener> tasks = new HashMap<>();
    /**
     * Shared by every listener created here; its handlers call back into this singleton to remove
     * tasks and request source switches.
     */
    private ApolloDownloadStateHandler stateHandler = new ApolloDownloadStateHandler();

    ApolloVideoDownloader() {
    }

    /**
     * Returns the registered listener for the task id or registers a new one, so repeated calls
     * for one task reuse one listener. The lock is reentrant, which lets stopTask call this while
     * already holding it.
     */
    private MediaDownloadTaskListener getOrCreateTask(VideoCacheTask task) {
        synchronized (tasks) {
            MediaDownloadTaskListener downloader = tasks.get(task.getTaskId());
            if (downloader == null) {
                downloader = new MediaDownloadTaskListener(task, stateHandler);
                tasks.put(task.getTaskId(), downloader);
            }
            return downloader;
        }
    }

    public static ApolloVideoDownloader getInstance() {
        return SingletonHolder.getInstance();
    }

    public void removeTask(VideoCacheTask downloadTask) {
        if (tasks != null) {
            synchronized (tasks) {
                tasks.remove(downloadTask.getTaskId());
            }
        }
    }

    /**
     * The listener is looked up under the lock before the CMS switch is checked. The switch then
     * proceeds only when a listener was registered and the signed-in account's uid matches the
     * task owner's, and the network request runs off the caller's thread.
     */
    public void trySwitchSource(VideoCacheTask task, long timeoutThresholdMs) {
        MediaDownloadTaskListener downloader;
        synchronized (tasks) {
            downloader = tasks.get(task.getTaskId());
        }
        //cms开关
        if (!CmsConfig.getBoolean("cms_web_video_down_switch_source_enable", true)) {
            return;
        }

        if (downloader != null
                && StringUtils2.isSame(AccountManager.getInstance().getUid(), task.getOwnerUid())) {
            ThreadManager.execute(() -> {
                try {
                    boolean bSuc = requestSwitchSource(task);
                    if (bSuc) {
                        // requestSwitchSource updated the task in place, so its cookie and
                        // download URL are the freshly fetched ones.
                        downloader.updateCookieAndSwitchSource(task.getCookie(), task.getDownloadUrl());
                    }
                } catch (Exception e) {
                    ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Fetches a new download URL for the task's fid by sending the body {"fids":[fid]} to the
     * signed download API with auth headers. It returns false for an empty body, a non-200 status,
     * a nonzero code, no data entry with a matching fid, or any exception, and the response is
     * closed in every case.
     */
    private static boolean requestSwitchSource(VideoCacheTask task) {
        boolean bSuc = true;
        // The cookie is stored on the task before the request is made, so it stays set even when
        // the request fails.
        String cookie = CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true);
        task.setCookie(cookie);
        HttpResponse response = null;
        try {

            String requestUrl = CloudDriveHelper.signUrl(CloudDriveConfig.getFileDownloadApi());
            JSONObject requestParams = new JSONObject();
            JSONArray fids = new JSONArray();
            fids.put(task.getFid());
            requestParams.put("fids", fids);

            HttpRequest.Builder builder = Http.post(requestUrl, requestParams.toString().getBytes());
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            response = builder.addHeaders(RequestHeaders.create()).contentType("application/json").execute();
            String res = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();

            if (TextUtils.isEmpty(res)) {
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + response.error());
                return false;
            }

            if (statusCode != 200) {
                JSONObject resJson = new JSONObject(res);
                // A non-200 reply is still parsed as JSON for its message and code; a body that is
                // not JSON or lacks code ends in the outer catch and also returns false.
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + resJson.optString("message") + " errCode: " + resJson.getInt("code"));
                return false;
            }

            JSONObject resJson = new JSONObject(res);
            int code = resJson.getInt("code");
            String fid = task.getFid();
            if (code != 0) {
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + resJson.optString("message") + " errCode: " + code);
                bSuc = false;
            } else {
                //解析data
                JSONArray dataArray = resJson.getJSONArray("data");
                JSONObject dataListObj = null;
                // Only the first entry whose fid equals the task's fid is used.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    String itemFid = obj.getString("fid");
                    if (fid.equals(itemFid)) {
                        dataListObj = obj;
                        break;
                    }
                }
                if (dataListObj != null) {
                    // a failure while applying the new source is only logged, the request still counts as successful
                    try {
                        task.setDownloadUrl(dataListObj.getString("download_url"));
                        // A missing range_size is stored as -1.
                        int rangeSize = dataListObj.optInt("range_size", -1);
                        task.setRangeSize(rangeSize);
                    } catch (Exception e) {
                        ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + e.getMessage());
                    }
                    bSuc = true;
                } else {
                    ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + "data obj is empty" + " errCode: " + 0);
                    return false;
                }
            }
        } catch (Exception e) {
            ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + e.getMessage());
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return bSuc;
    }

    /**
     * 设置本地文件
     */
    public boolean setLocalFile(VideoCacheTask task, String localFileName) {
        // Creates and registers a listener if none exists, without starting it, and returns the
        // listener's result for setting the save file name.
        if (task == null) {
            DebugAssert.check(false, "VideoCacheTask must not null");
            return false;
        }
        return getOrCreateTask(task).setSaveFileName(localFileName);
    }

    /**
     * Defers startTask to a ThreadManager post instead of running it on the caller's thread.
     */
    public void startTaskAsync(final VideoCacheTask oldTask, final VideoCacheTask media) {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                startTask(ApolloVideoDownloader.this, oldTask, media);
            }
        });
    }

    /**
     * Stops oldTask with deletion first, so when both tasks share an id, the old entry is removed
     * before the new one is stored. Unlike getOrCreateTask, this always registers a fresh listener
     * for media, replacing any existing one. After starting, the database record for oldTask is
     * replaced by media, and a null oldTask is passed to replaceTask unchanged.
     */
    static void startTask(ApolloVideoDownloader downloader, VideoCacheTask oldTask, final VideoCacheTask media) {
        if (oldTask != null) {
            downloader.stopTask(oldTask, true);
        }
        MediaDownloadTaskListener downloader2 = new MediaDownloadTaskListener(media, downloader.stateHandler);
        synchronized (downloader.tasks) {
            downloader.tasks.put(media.getTaskId(), downloader2);
        }
        downloader2.start();
        VideoCacheDatabaseManager.getInstance().replaceTask(oldTask, media);
        VideoCacheStats.reportCacheStart("apollo", media.getVideoUrl(), media.getPageUrl());
    }

    /**
     * 开始下载
     */
    public void beginDownload(VideoCacheTask downloadTask) {
        // Reuses the listener registered for this id if there is one, otherwise creates one, then
        // starts it; the toast appears on every call.
        if (downloadTask == null) {
            DebugAssert.check(false, "VideoCacheTask must not null");
            return;
        }
        getOrCreateTask(downloadTask).start();

        ToastManager.getInstance().showCommonToast("开始下载任务", Toast.LENGTH_SHORT);
    }

    /**
     * 停止任务
     */
    public void stopTask(VideoCacheTask downloadTask, boolean delete) {
        if (downloadTask == null) {
            DebugAssert.check(false, "VideoCacheTask must not null");
            return;
        }
        // A listener is created if none is registered, so remove still runs for an unregistered
        // task. The map entry is dropped before remove is called.
        MediaDownloadTaskListener downloader2;
        synchronized (tasks) {
            downloader2 = getOrCreateTask(downloadTask);
            tasks.remove(downloadTask.getTaskId());
        }
        // remove runs outside the lock, so removing a listener does not hold up other registry
        // access; the delete flag is passed through unchanged.
        downloader2.remove(delete);
    }

    /**
     * Builds a task without registering it. A non-empty title argument is used as the file
     * extension, otherwise the URL's extension, otherwise vdat. The sanitized urlTitle loses its
     * last extension, its remaining dots become underscores, and it falls back to prefix when
     * empty. Example: sanitized title my.clip.avi with vid 42 and title mp4 gives the display name
     * my_clip.mp4 and the stored name my_clip_42.mp4 in the cache directory.
     */
    public VideoCacheTask createTask(final long vid, String url, String urlTitle, String pageUrl, String pageTitle, String title, int fromType) {
        urlTitle = FileUtils2.sanitizeFileName(StringUtils2.normalize(urlTitle));
        String ext = title;
        if (TextUtils.isEmpty(ext)) {
            ext = MediaTypeUtil.getExtension(url);
        }
        if (TextUtils.isEmpty(ext)) {
            ext = "vdat";
        }

        String mediaName = urlTitle;
        if (!TextUtils.isEmpty(mediaName)) {
            int iIndex = mediaName.lastIndexOf('.');
            if (iIndex >= 0) {
                mediaName = mediaName.substring(0, iIndex);
            }
            mediaName = mediaName.replaceAll("\\.", "_");

        }
        if (TextUtils.isEmpty(mediaName)) {
            mediaName = "prefix";
        }
        String targetFile = mediaName + "_" + vid + "." + ext;
        String showFileName = mediaName + "." + ext;
        // Length is counted in bytes of the platform default charset. Only the stored name is
        // shortened, by cutting mediaName to 200 bytes and keeping the _vid suffix, while the
        // display name keeps the full title.
        if (targetFile.getBytes().length > 200) {
            targetFile = StringUtils2.truncateByBytes(mediaName, 200) + "_" + vid + "." + ext;
        }
        final String sourcePath = CacheConfig.getCacheDir() + File.separator + targetFile;
        final VideoCacheTask media = new VideoCacheTask();
        media.setType(3);
        media.setVideoUrl(url);
        media.setFileName(showFileName);
        media.setFilePath(sourcePath);
        media.setVideoId(vid);
        media.setPageUrl(pageUrl);
        media.setPageTitle(pageTitle);
        media.setCreateTime(new Date());
        media.setPid(Process.myPid());
        media.setState("init");
        media.setUpdateTime(new Date());
        media.setFromType(fromType);
        if (TextUtils.isEmpty(media.getFileName())) {
            media.setFileName(targetFile);
        }
        return media;
    }

    static class SingletonHolder {
        /**
         * The instance is created when the holder class is first used.
         */
        private static final ApolloVideoDownloader instance = new ApolloVideoDownloader();

        static ApolloVideoDownloader getInstance() {
            return instance;
        }
    }

    /**
     * Runs on a ThreadManager post, using the URL's hash from UrlUtils.hashUrl as the video id. No
     * title is passed, so the extension comes from the URL or defaults to vdat, and the start
     * event is tagged with trigger_from set to download_board.
     */
    public void addDownloadFromBoard(String url, String titleName, String pageUrl, String videoTitle, int fromType) {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                long key = UrlUtils.hashUrl(url);
                VideoCacheTask task = createTask(key, url, titleName, pageUrl, videoTitle, null, fromType);
                startTask(ApolloVideoDownloader.this, null, task);
                Map<String, String> stat = DownloadTask2.ofVideoTask(task).toStatsMap();
                stat.put("trigger_from", "download_board");
                StatAgent.commitEvent(19999, StatKeys.VIDEO_DOWNLOAD_START, stat);
            }
        });
    }
}
