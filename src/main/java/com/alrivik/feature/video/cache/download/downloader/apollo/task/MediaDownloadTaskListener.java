/*
 * Builds and owns the ApolloMediaDownloaderBridge for one VideoCacheTask and turns the
 * downloader's numeric state and info callbacks into calls on an ApolloDownloadStateHandler. The
 * constructor builds request headers (user agent, referer, cookie, cloud drive cookies), prefers
 * the cloud URL over the video URL, and sets downloader options from config before the save path.
 * If bridge creation throws an Error, it is swallowed and bridge stays null, so start, remove and
 * setSaveFileName then return false. Statistics maps return through onUpload, and only those for a
 * few download states are reported.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo.task;

import android.text.TextUtils;

import videotask.VideoCacheTask;

import com.MelvaLor.Apollo.MediaDownloader;
import com.MelvaLor.Apollo.StringUtil;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloDownloadStateHandler;

import taskstate.TaskCleaner;
import appcontext.AppContextHolder;
import app.errcode.ErrorCodeMapper;
import util.StringUtils2;
import util.NumberParser;
import cacheconfig.CacheConfig;
import util.NetworkChecker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MediaDownloadTaskListener implements ApolloMediaDownloaderBridge.UploadStatCallback, MediaDownloader.IMediaDownloadListener {
    private final ApolloDownloadStateHandler callbacks;
    private ApolloMediaDownloaderBridge bridge;
    protected VideoCacheTask task;
    /**
     * Kept as a field because updateCookieAndSwitchSource later replaces the Cookie entry and
     * reuses this same map.
     */
    private final Map<String, String> headers = new HashMap<>();

    public MediaDownloadTaskListener(VideoCacheTask task, ApolloDownloadStateHandler callbacks) {
        this.task = task;
        this.callbacks = callbacks;
        String originalUrl = task.getVideoUrl();
        String currentUrl = originalUrl;
        String pageUrl = task.getPageUrl();
        String cookie = task.getCookie();
        if (StringUtils2.isNotEmpty(UserAgentManager.getInstance().getUserAgent())) {
            headers.put("User-Agent", UserAgentManager.getInstance().getUserAgent());
        }
        if (StringUtils2.isNotEmpty(pageUrl)) {
            headers.put("Referer", pageUrl);
        }
        if (StringUtils2.isNotEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        String url = task.getCloudUrl();
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            // The cloud drive's cookie headers are added last, so any entry with the same name
            // overwrites the one set above.
            headers.putAll(CloudDriveHelper.buildCookieHeaders(cookie, null));
        }
        try {
            // This object serves both as the download listener and as the statistics callback.
            bridge = new ApolloMediaDownloaderBridge(currentUrl, headers, this, this, true);
            String apolloOpt = CMSService.getInstance().getParamConfig("apollo_str", "");
            if (StringUtils2.isNotEmpty(apolloOpt)) {
                bridge.setOption("apollo_str",apolloOpt);
            }
            bridge.setOption("rw.instance.suggest_switch_same_source_config",
                    "errorCode=403");
            File targetFile = new File(task.getFilePath());
            bridge.setPageUrl(task.getPageUrl());
            int threadCount = CacheConfig.getDownloadThreadCount();
            // Thread count and segment size are set only when positive; otherwise the downloader
            // keeps its own defaults.
            if (threadCount > 0) {
                bridge.setOption("rw.instance.ap_dwnld_thread", String.valueOf(threadCount));
            }
            bridge.setOption("rw.instance.dl_group", "99");
            if (task.getSegmentSize() > 0) {
                bridge.setOption("rw.instance.dl_segment_size", String.valueOf(task.getSegmentSize()));
            }
            // Only the exact config value "1" enables it; a missing value falls back to "0", which
            // disables it.
            boolean killBadConnection = "1".equals(CMSService.getInstance().getParamConfig("video_cache_apollo_bad_connection_auto_kill_enable", "0"));
            bridge.setOption("rw.instance.bad_connection_auto_kill", killBadConnection ? "1" : "0");
            bridge.setOption("rw.instance.add_stat", "download_mode=" +(StringUtils2.isNotEmpty(task.getCloudUrl()) ? "fast_download" : "normal"));
            // The converted file takes the target's base name, so "show.m3u8" converts to
            // "show.mp4".
            if (task.isM3u8() && CacheConfig.isM3u8ToMp4Enabled()) {
                bridge.setOption("rw.instance.m3u8_download_to_mp4", "1");
                bridge.setOption("rw.instance.m3u8_to_mp4_name", toMp4FileName(targetFile.getName()));
            }
            // Cloud type 1 counts as not free; when enabled, the cache key is the task id,
            // matching what ApolloCacheDownloader.pause sends to the player.
            boolean isFree = task.getCloudType() != 1;
            boolean enable = CacheConfig.isCacheKeyEnabled(isFree);
            if (enable) {
                bridge.setOption("rw.instance.cache_key", String.valueOf(task.getId()));
            }
            // The save path is set after all options, as the parent directory with a trailing
            // separator plus the file name.
            bridge.setSaveFilePath(targetFile.getParent() + File.separator, targetFile.getName());
        } catch (Error error) {
            error.toString();
        }
    }

    /**
     * Strips the last extension only when the dot is not the first character: "a.b.ts" gives
     * "a.b.mp4", ".hidden" gives ".hidden.mp4", and "video" gives "video.mp4".
     */
    public static String toMp4FileName(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            fileName = fileName.substring(0, index);
        }
        return fileName + ".mp4";
    }

    @Override
    public void onDownloadInfo(int type, long param, long param2, String errInfoString, HashMap<String, String> errInfoMaps) {
        VideoCacheTask videoCacheTask = task;
        ApolloDownloadStateHandler handler = callbacks;
        // Apollo download info codes
        switch (type) {
            case 100:
                handler.onErrorCodeUpdated(videoCacheTask, (int) param);
                break;
            case 102:
                // Progress values of zero or less are dropped.
                if (param > 0) {
                    handler.onProgressUpdated(videoCacheTask, param);
                }
                break;
            case 103:
                handler.onTotalSizeUpdated(videoCacheTask, param);
                break;
            case 113:
                // The switch-source event reads its value from param2, not param.
                handler.onTrySwitchSource(videoCacheTask, param2);
                break;
            case 114:
                handler.onConvertFinished(videoCacheTask, param, errInfoMaps);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileAttribute(int type, String value) {

    }

    @Override
    public void onPlayableRanges(int[] status, int[] statusCount) {
    }

    @Override
    public void onStateToggle(int newState, int errCode) {
        VideoCacheTask videoCacheTask = task;
        ApolloDownloadStateHandler handler = callbacks;
        // Apollo download state codes
        switch (newState) {
            case 0:
                handler.onTaskDownloading(videoCacheTask);
                break;
            case 1:
                handler.onTaskReset(videoCacheTask);
                break;
            case 2:
                handler.onTaskPaused(videoCacheTask);
                break;
            case 3:
                // The code is mapped before the range check and the failure reason: a mapped 805
                // with no network only pauses, while with a network it fails as "ade805".
                errCode = ErrorCodeMapper.mapCode(errCode);
                boolean hasNetworkAvailable = NetworkChecker.isNetworkConnected(AppContextHolder.getContext());
                // network errors without connectivity only pause the task
                if (errCode >= 801 && errCode <= 823 && !hasNetworkAvailable) {
                    handler.onTaskPaused(videoCacheTask);
                } else {
                    handler.onTaskFailed(videoCacheTask, "ade" + errCode);
                }
                // The bridge is stopped after an error whether the task ended up paused or failed.
                if (bridge != null) {
                    bridge.stop();
                }
                break;
            case 4:
                String status = videoCacheTask.getStatus();
                // State 4 pauses only tasks that are downloading or already paused; tasks in any
                // other status are left alone.
                if (StringUtils2.equals(status, "ts_downloading") || StringUtils2.equals(status, "ts_paused")) {
                    handler.onTaskPaused(videoCacheTask);
                }
                break;
            case 7:
                handler.onTaskSuccess(videoCacheTask);
                if (bridge != null) {
                    bridge.stop();
                }
                break;
            case 11:
                // State 11 goes to TaskCleaner, not to the handler.
                TaskCleaner.clean(videoCacheTask);
                break;
            case 12:
                handler.onConvertStarted(videoCacheTask);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpload(HashMap<String, String> stat) {
        Objects.toString(stat);
        long downloadState = NumberParser.parseLong(stat.get("a_download_state"), 0);
        // Only states 7, 3, 4 and 1 are reported; a missing or unparsable state becomes 0 and is
        // dropped.
        if (downloadState == 7L
                || downloadState == 3L
                || downloadState == 4L
                || downloadState == 1L) {
            stat.put("ev_ct", "video_cache");
            StatAgent.onCustomStat(null, 19999, "video_cache_apollo_stat", null, null, null, stat);
        }
    }

    /**
     * The cookie is replaced in the shared header map even without a bridge; the switch option is
     * set only when a bridge exists.
     */
    public void updateCookieAndSwitchSource(String cookieONotfy, String switchInfo) {
        headers.put("Cookie", cookieONotfy);
        if (bridge != null) {
            Map<String, String> cookieMap = headers;
            String switchSource = StringUtil.convertSwitchVideoInfoToOptionValue(switchInfo, cookieMap, null);
            bridge.setOption("rw.instance.switch_same_source", switchSource);
        }
    }

    public boolean remove(boolean removeDownloadFile) {
        if (bridge == null) {
            return false;
        }
        // The handler is told the task was removed whatever the bridge reports.
        boolean status = bridge.remove(removeDownloadFile);
        callbacks.onTaskRemoved(task);
        return status;
    }

    public boolean setSaveFileName(String fileName) {
        if (bridge == null) {
            return false;
        }
        File file = new File(task.getFilePath());
        // The task's current directory is kept, and the bridge's livp rule still applies to the
        // new name.
        return bridge.setSaveFilePath( file.getParent() + File.separator, fileName);
    }

    public boolean start() {
        if (bridge == null) {
            return false;
        }
        // The task's current size is sent as an option right before each start.
        bridge.setOption("rw.instance.business_task_start_cur_size",
                String.valueOf(task.getCurrentSize()));
        boolean status = bridge.start();
        // The handler is told the task is downloading right after the start call, whatever its
        // result.
        callbacks.onTaskDownloading(task);
        return status;
    }
}
