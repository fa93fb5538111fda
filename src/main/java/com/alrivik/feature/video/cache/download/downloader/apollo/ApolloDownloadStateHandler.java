/*
 * Applies download and conversion callbacks to a VideoCacheTask. Each handler sets the task's
 * state and error fields, then posts an ApolloVideoCacheEvent through the QuarkDownloader. Most
 * handlers also report the new state to TaskCleaner and DownloadTaskManager. The failure, pause
 * and success handlers drop the task's listener from the ApolloVideoDownloader singleton and tell
 * the feedback holder the task finished, while onTaskDownloading tells it the task started.
 * Progress, size and error-code updates go through markDownloading, which moves the state to
 * ts_downloading unless conversion has begun.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo;

import android.text.TextUtils;

import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.download.DownloadTaskManager;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.cache.download.downloader.apollo.task.MediaDownloadTaskListener;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;

import videotask.VideoCacheTask;

import cacheevent.ApolloVideoCacheEvent;

import storage.StorageSpaceUtil;

import urlutil.UrlUtils;

import java.util.Objects;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.NumberParser;

import cacheconfig.ErrorHandler;

import messaging.MessageBus;

import messaging.NotificationCenter;

import util.StringUtils2;

import taskstate.TaskCleaner;

import downloadconfig.DownloadPaths;

public class ApolloDownloadStateHandler {
    /**
     * Pushes the state string to both state observers. Callers pass the value they just stored
     * with setState, except onTaskPaused, which reports ts_paused even when it left the state
     * unchanged.
     */
    private static void reportState(VideoCacheTask task, String state) {
        TaskCleaner.onStateChanged(task, state);
        DownloadTaskManager.INSTANCE.onVideoTaskStateChanged(task, state);
    }

    /**
     * A null command marks a state change, while progress and total-size updates pass
     * DownloadPaths.progressKey instead; a null task posts nothing.
     */
    private void postEvent(VideoCacheTask task, String command) {
        if (task == null) {
            return;
        }
        QuarkDownloader.getInstance().dispatchEvent(new ApolloVideoCacheEvent(task, command));
    }

    /**
     * Keeps convert_started from being overwritten by progress, size or error-code callbacks that
     * arrive during conversion; any other state, including ts_paused or ts_failed, becomes
     * ts_downloading.
     */
    private static void markDownloading(VideoCacheTask task) {
        if ("convert_started".equals(task.getState())) {
            return;
        }
        task.setState("ts_downloading");
    }

    /**
     * A zero errorCode is success: when ret holds file_name, file_dir and file_size, the task is
     * pointed at the converted file, its path built by plain concatenation, so file_dir is
     * expected to end with a separator. Either way the state ends as ts_successed, and a failure
     * only records a convertError text, chosen by whether the code is -28.
     */
    public void onConvertFinished(VideoCacheTask task, long errorCode, HashMap<String, String> ret) {
        TaskCleaner.onConvertResult(task, errorCode);
        if (errorCode == 0) {
            if (ret != null) {
                String fileName = ret.get("file_name");
                String saveDir = ret.get("file_dir");
                String fileSize = ret.get("file_size");
                if (fileName != null && saveDir != null && fileSize != null) {
                    // The display name is derived from the task's current name through
                    // toMp4FileName rather than taken from ret's file_name.
                    task.setFileName(MediaDownloadTaskListener.toMp4FileName(task.getFileName()));
                    task.setFilePath(saveDir + fileName);
                    task.setTotalSize(Long.parseLong(fileSize));
                }
            }
            task.setConvertError(null);
            task.setState("ts_successed");
            postEvent(task, null);

        } else {
            task.setConvertError((errorCode == -28) ? "空间不足，转mp4失败" : "资源不支持，转mp4失败");
            task.setState("ts_successed");
            postEvent(task, null);
        }
        task.toString();
        Objects.toString(ret);

    }

    /**
     * Must come before conversion progress: once the state is convert_started, markDownloading
     * leaves it in place for the rest of the conversion.
     */
    public void onConvertStarted(VideoCacheTask task) {
        Objects.toString(task);
        task.setState("convert_started");
        reportState(task, "convert_started");
        postEvent(task, null);
    }

    /**
     * Unregisters the listener and closes feedback tracking, but neither changes the task's state
     * nor posts an event.
     */
    public void onTaskRemoved(VideoCacheTask task) {
        ApolloVideoDownloader.SingletonHolder.getInstance().removeTask(task);

        TaskCleaner.onTaskRemoved(task);
        ErrorHandler.feedBackHolder.onTaskFinish(DownloadTask2.ofVideoTask(task), task.getCurrentSize());
    }

    /**
     * The raw message is stored as the error type, and the user-facing errorMessage comes from a
     * numeric code parsed out of it.
     */
    public void onTaskFailed(VideoCacheTask task, String message) {
        Objects.toString(task);
        task.setErrorCode(0);
        task.setErrorType(message);
        int keyFlag = UrlUtils.keyFlag;

        String errMessage = "";
        if (!TextUtils.isEmpty(message)) {
            // Strips the ade marker so that, for example, ade404 parses as 404 and selects the
            // first message. Text that is still not a number parses as 0 and, like any unlisted
            // code, leaves errMessage empty.
            message = message.replace("ade", "");
            int httpCode = NumberParser.parseInt(message, 0);
            if (httpCode == 403 || httpCode == 404) {
                errMessage = "资源无效";
            } else if (httpCode == 502 || httpCode == 503) {
                errMessage = "服务器异常";
            } else if (httpCode == 701) {
                errMessage = "存储空间不足";
            } else if (httpCode == 705) {
                errMessage = "文件读写出错";
            } else if (httpCode == 805) {
                errMessage = "网络异常";
            } else if (httpCode == 820) {
                errMessage = "服务器繁忙";
            }
        }

        task.setErrorMessage(errMessage);
        task.setState("ts_failed");
        // The event is posted before the listener is dropped and before statistics are sent, so
        // observers see ts_failed first.
        postEvent(task, null);
        ApolloVideoDownloader.SingletonHolder.getInstance().removeTask(task);

        String url = task.getVideoUrl() == null ? "" : task.getVideoUrl().toString();
        String pageUrl = task.getPageUrl() == null ? "" : task.getPageUrl().toString();
        String errType = task.getErrorType() == null ? "" : task.getErrorType().toString();
        String errMsg = task.getErrorMessage() == null ? "" : task.getErrorMessage().toString();
        HashMap<String, String> argmap = StatAgent.buildArgs(
                "type", "apollo",
                "v_url", url,
                "p_url", pageUrl,
                "e_type", errType,
                "e_msg", errMsg
        );
        StatAgent.logStat(StatDef.Priority.IMPORTANT, "video_cache", "cache_failed", argmap);

        // Free space in the file's directory is sent in megabytes, while current and total sizes
        // are sent in kilobytes; for example, 5242880 free bytes become 5.
        long freeSpace = StorageSpaceUtil.getFreeSpace(M3U8Util.getDirPath(task.getFilePath()));
        HashMap<String, String> param = new HashMap<>();
        param.put("ev_ct", "video_cache");
        param.put("type", "apollo");
        param.put("v_url", url);
        param.put("p_url", pageUrl);
        param.put("v_host", URLUtil.getHost(url));
        param.put("p_host", URLUtil.getHost(pageUrl));
        param.put("c_size", String.valueOf(task.getCurrentSize() / 1024));
        param.put("t_size", String.valueOf(task.getTotalSize() / 1024));
        param.put("e_type", errType);
        param.put("e_msg", errMsg);
        param.put("free_space", String.valueOf(freeSpace / 1024 / 1024));
        param.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.commitCustomEvent(null, 19999,
                "video_cache_failed", null, null, null, param);

        reportState(task, "ts_failed");
        ErrorHandler.feedBackHolder.onTaskFinish(DownloadTask2.ofVideoTask(task), task.getCurrentSize());
    }

    public void onTaskReset(VideoCacheTask task) {
        Objects.toString(task);
        task.setErrorCode(0);
        task.setState("init");
        postEvent(task, null);
        reportState(task, "init");
    }

    /**
     * Only a task currently in ts_downloading moves to ts_paused and posts an event, and any other
     * state such as convert_started is kept. Even so, the listener is still removed and ts_paused
     * is still reported.
     */
    public void onTaskPaused(VideoCacheTask task) {
        Objects.toString(task);
        if (StringUtils2.isEqual("ts_downloading", task.getState())) {
            task.setErrorCode(0);
            task.setState("ts_paused");
            postEvent(task, null);
        }

        ApolloVideoDownloader.SingletonHolder.getInstance().removeTask(task);
        reportState(task, "ts_paused");
        ErrorHandler.feedBackHolder.onTaskFinish(DownloadTask2.ofVideoTask(task), task.getCurrentSize());
    }

    /**
     * Tells the feedback holder the task started, the counterpart of onTaskFinish in the terminal
     * handlers, and broadcasts a state-change notification. A JSONException while building its
     * arguments is rethrown unchecked.
     */
    public void onTaskDownloading(VideoCacheTask task) {
        Objects.toString(task);
        task.setState("ts_downloading");
        postEvent(task, null);
        reportState(task, "ts_downloading");
        ErrorHandler.feedBackHolder.onTaskStart(task.getTaskId(), task.getCurrentSize());
        try {
            JSONObject args = new JSONObject();
            args.put("state", "ts_downloading");
            NotificationCenter.getInstance().sendNotification(NotificationDef.N_ON_APOLLO_VIDEO_DOWNLOAD_STATE_CHANGE, 0, 0, args);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * After the listener is removed, posts a reload of cached video data and sends
     * VIDEO_CACHE_COMPLETE with the task itself as payload.
     */
    public void onTaskSuccess(VideoCacheTask task) {
        Objects.toString(task);
        task.setErrorCode(0);
        task.setState("ts_successed");
        postEvent(task, null);

        ApolloVideoDownloader.SingletonHolder.getInstance().removeTask(task);
        MessageBus.getInstance().postMessage(MessageDef.RELOAD_VIDEO_CACHE_DATA);
        MessageBus.getInstance().sendMessage(MessageDef.VIDEO_CACHE_COMPLETE, 0, 0, task);

        String url = task.getVideoUrl();
        String pageUrl = task.getPageUrl();

        HashMap<String, String> argmap = StatAgent.buildArgs(
                "type", "apollo"
        );
        StatAgent.logStat(StatDef.Priority.IMPORTANT, "video_cache", "cache_success", argmap);

        HashMap<String, String> param = new HashMap<>();
        param.put("ev_ct", "video_cache");
        param.put("type", "apollo");
        param.put("v_url", url);
        param.put("p_url", pageUrl);
        param.put("p_host", URLUtil.getHost(pageUrl));
        param.put("v_host", URLUtil.getHost(url));
        param.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.commitCustomEvent(null, 19999,
                "video_cache_success", null, null, null, param);

        reportState(task, "ts_successed");
        ErrorHandler.feedBackHolder.onTaskFinish(DownloadTask2.ofVideoTask(task), task.getCurrentSize());
    }

    /**
     * Feedback gets the new byte count before the task stores it, and the event carries
     * progressKey so observers can tell a progress tick from a state change.
     */
    public void onProgressUpdated(VideoCacheTask task, long cur) {
        ErrorHandler.feedBackHolder.onProgress(task.getTaskId(), cur);
        task.setCurrentSize(cur);
        markDownloading(task);
        postEvent(task, DownloadPaths.progressKey);
    }

    /**
     * Only stores the code and adjusts the state; no event is posted here.
     */
    public void onErrorCodeUpdated(VideoCacheTask task, int errorCode) {
        task.setErrorCode(errorCode);
        markDownloading(task);
    }

    /**
     * Behaves like a progress update, and also sends the same ts_downloading notification as
     * onTaskDownloading.
     */
    public void onTotalSizeUpdated(VideoCacheTask task, long tot) {
        task.setTotalSize(tot);
        markDownloading(task);
        postEvent(task, DownloadPaths.progressKey);
        try {
            JSONObject args = new JSONObject();
            args.put("state", "ts_downloading");
            NotificationCenter.getInstance().sendNotification(NotificationDef.N_ON_APOLLO_VIDEO_DOWNLOAD_STATE_CHANGE, 0, 0, args);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates to the downloader, which decides whether a new source is fetched.
     */
    public void onTrySwitchSource(VideoCacheTask task, long timeoutThresholdMs) {
        Objects.toString(task);
        ApolloVideoDownloader.SingletonHolder.getInstance().trySwitchSource(task, timeoutThresholdMs);
    }
}
