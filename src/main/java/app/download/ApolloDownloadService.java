/*
 * Runs one download through an ApolloMediaDownloaderBridge and reports it through the
 * DownloadService interface. init must come first: it builds the shared DownloadTaskInfo and the
 * bridge, turns DownloadConfig fields and a CMS parameter into engine options, and sends an
 * initial event; the later calls act only while a bridge exists. The engine then calls
 * downloadListener, which writes state, sizes and errors into that same DownloadTaskInfo and
 * forwards it with the config to the DownloadCallback. Terminal states and fatal retry codes call
 * release, and engine statistics go through reportStatistic to StatAgent.
 */
package app.download;

import android.os.SystemClock;
import android.text.TextUtils;

import deviceconfig.ColorResources;

import com.MelvaLor.Apollo.MediaDownloader;
import com.MelvaLor.Apollo.StringUtil;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloMediaDlState;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.cache.download.downloader.apollo.task.ApolloMediaDownloaderBridge;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import downloadapi.DownloadCallback;
import downloadapi.DownloadConfig;
import downloadapi.DownloadService;
import switchsource.DownloadStatusInfo;
import app.download2.SpeedDetail;

public class ApolloDownloadService implements DownloadService {

    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("ApolloMediaDlService");

    private ApolloMediaDownloaderBridge bridge;
    /**
     * Set only after init finishes without throwing; once true, later init calls return true at
     * once and ignore the new config and listener, even after release.
     */
    private boolean initialized = false;
    private DownloadConfig config;

    /**
     * Cleared by release, after which any further engine callbacks update taskInfo but reach no
     * callback.
     */
    private DownloadCallback listener;

    /**
     * Created by init and never cleared, so getTaskInfo still returns the last state after
     * release; the same instance is passed on every listener event.
     */
    private DownloadTaskInfo taskInfo;

    /**
     * Hands the engine's state and info codes to the listener given to init.
     */
    private final MediaDownloader.IMediaDownloadListener downloadListener = new MediaDownloader.IMediaDownloadListener() {
        // Each handled state writes its ApolloMediaDlState into taskInfo and then notifies the
        // callback with config and taskInfo; states 3 and 7 also release the task, the others
        // leave it running, and any other state is only logged.
        @Override
        public void onStateToggle(int state, int extra) {
            logger.logInfoIds(config != null ? config.recordId : "", "onStateToggle",
                    "state", state,
                    "extra", extra,
                    "fileName", taskInfo != null ? taskInfo.taskId : ""
            );

            switch (state) {
                case 11:
                    if (taskInfo != null) {
                        taskInfo.state = ApolloMediaDlState.DATA_COMPLETE;
                    }
                    if (listener != null) {
                        (listener).onDownloadEvent(config, taskInfo);
                    }
                    break;
                case 3:
                    if (taskInfo != null) {
                        taskInfo.state = ApolloMediaDlState.ERROR;
                        // The error message is the numeric extra as text, so extra -5 gives
                        // errorMessage "-5" and errorCode -5.
                        taskInfo.errorMessage = String.valueOf(extra);
                        taskInfo.errorCode = extra;
                    }
                    if (listener != null) {
                        (listener).onDownloadEvent(config, taskInfo);
                    }
                    // release runs after the notification so the callback still sees the ERROR
                    // event before the listener is cleared.
                    release();
                    break;
                case 7:
                    if (taskInfo != null) {
                        taskInfo.state = ApolloMediaDlState.COMPLETE;
                    }
                    if (listener != null) {
                        (listener).onDownloadEvent(config, taskInfo);
                    }
                    release();
                    break;
                case 4:
                    if (taskInfo != null) {
                        taskInfo.state = ApolloMediaDlState.STOPPED;
                    }
                    if (listener != null) {
                        (listener).onDownloadEvent(config, taskInfo);
                    }
                    break;
                case 12:
                    if (taskInfo != null) {
                        taskInfo.state = ApolloMediaDlState.DATA_CONVERT_STARTED;
                    }
                    if (listener != null) {
                        (listener).onDownloadEvent(config, taskInfo);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayableRanges(int[] starts, int[] ends) {

        }

        // Depending on what, the payload is in intExtra, longExtra, strExtra or strMap. Only 102,
        // 114 and the fatal branch of 110 notify through onDownloadEvent. 103, 100, 108 and the
        // other branch of 110 only update taskInfo, and the remaining handled codes go to
        // dedicated callback methods.
        @Override
        public void onDownloadInfo(int what, long intExtra, long longExtra, String strExtra, HashMap<String, String> strMap) {
            logger.logInfoIds(config != null ? config.recordId : "", "onDownloadInfo",
                    "what", what,
                    "extra", intExtra,
                    "extra3", strExtra,
                    "fileName", taskInfo != null ? taskInfo.taskId : ""
            );

            // Codes 108 and 110 carry retry information and are logged a second time as a separate
            // event.
            if (what == 108 || what == 110) {
                logger.logEventIds(config != null ? config.recordId : "", "onDownloadRetryInfo",
                        "what", what,
                        "extra", intExtra
                );
            }

            switch (what) {
                case 103:
                    if (taskInfo != null) {
                        // totalSize feeds the range check in 102 below; until this arrives it is
                        // 0.
                        taskInfo.totalSize = intExtra;
                    }
                    break;
                case 102:
                    // Progress values of zero or less are ignored and cause no notification.
                    if (intExtra > 0) {
                        if (taskInfo != null) {
                            // RUNNING is restored and retry data cleared only when progress grew
                            // and is still below the total. With totalSize 1000 and downloadedSize
                            // 400, a report of 600 sets RUNNING. A report of 1000, or any report
                            // before totalSize is known, only records the size.
                            if (intExtra > taskInfo.downloadedSize && intExtra < taskInfo.totalSize) {
                                taskInfo.state = ApolloMediaDlState.RUNNING;
                                taskInfo.retryDelay = 0;
                                taskInfo.retryCode = 0;
                            }
                            taskInfo.downloadedSize = intExtra;
                            taskInfo.lastProgressTime = SystemClock.elapsedRealtime();
                        }
                        if (listener != null) {
                            (listener).onDownloadEvent(config, taskInfo);
                        }
                    }
                    break;
                case 100:
                    if (taskInfo != null) {
                        taskInfo.threadCount = (int) intExtra;
                    }
                    break;
                case 108:
                    taskInfo.retryDelay = Math.abs(intExtra);
                    break;
                case 110:
                    // A retry notice only marks RETRY and records the code; the callback hears
                    // nothing unless the code is in the list below.
                    taskInfo.state = ApolloMediaDlState.RETRY;
                    taskInfo.retryCode = Math.abs(intExtra);
                    long retryCode = Math.abs(intExtra);
                    // these codes are not retried: the task fails and is released
                    if (retryCode == Math.abs(-937)
                            || retryCode == Math.abs(-921)
                            || retryCode == Math.abs(-922)
                            || retryCode == Math.abs(-400)
                            || retryCode == Math.abs(-936)) {
                        // Matching is on magnitude, so 937 and -937 both end here; errorCode and
                        // errorMessage keep intExtra with its original sign.
                        if (taskInfo != null) {
                            taskInfo.state = ApolloMediaDlState.ERROR;
                            taskInfo.errorMessage = String.valueOf(intExtra);
                            taskInfo.errorCode = (int) intExtra;
                            if (listener != null) {
                                (listener).onDownloadEvent(config, taskInfo);
                            }
                            release();
                        }
                    }
                    break;
                case 113:
                    if (listener != null) {
                        (listener).onSuggestSwitchSource(config, taskInfo, longExtra);
                    }
                    break;
                case 101:
                    if (listener != null) {
                        (listener).onLowSpeed(intExtra, config, taskInfo);
                    }
                    break;
                case 114:
                    if (listener != null) {
                        // Records the converted file's path from strExtra and the result code from
                        // intExtra; taskInfo is changed only while a listener is set.
                        taskInfo.state = ApolloMediaDlState.DATA_CONVERT_END;
                        taskInfo.errorMessage = String.valueOf(intExtra);
                        taskInfo.errorCode = (int) intExtra;
                        taskInfo.filePath = strExtra;
                        if (listener != null) {
                            (listener).onDownloadEvent(config, taskInfo);
                        }
                    }
                    break;
                case 109:
                    // intExtra 1 is reported as success and any other value as failure.
                    if (listener != null) {
                        (listener).onSwitchSourceResult(config, taskInfo, intExtra == 1, longExtra, strExtra);
                    }
                    break;
                case 115:
                    if (listener != null) {
                        (listener).onAutoRename(intExtra, strExtra, config, taskInfo);
                    }
                    break;
                case 116:
                    if (listener != null) {
                        (listener).onIpRaceCallback(config, taskInfo, intExtra, strExtra, strMap);
                    }
                    break;
                case 112:
                    // Needs strMap with a non-empty id; pos must hold a decimal long or
                    // Long.parseLong throws, and the host is taken from config.url.
                    if (strMap != null) {
                        String switchedId = strMap.get("id");
                        if (TextUtils.isEmpty(switchedId)) {
                            break;
                        }
                        DownloadStatusInfo status = new DownloadStatusInfo(config.recordId, switchedId, URLUtil.getHost(config.url), strMap.get("ip"), Long.parseLong(strMap.get("pos")), strMap.get("status"));
                        if (listener != null) {
                            (listener).onVideoInfo(status);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFileAttribute(int what, String value) {

        }
    };

    /**
     * Held as a field so init hands the bridge one callback that routes engine statistics, tagged
     * with this service, to reportStatistic.
     */
    private final ApolloMediaDownloaderBridge.UploadStatCallback statisticsCallback = map -> reportStatistic(ApolloDownloadService.this, map);

    /**
     * Logs the raw map, then adds ev_ct=video_cache to it, creating a new map when it is null so
     * the StatAgent event is sent either way; a caller's map is modified in place.
     */
    public static void reportStatistic(ApolloDownloadService service, HashMap<String, String> map) {
        String taskId = service.config != null ? service.config.recordId : "";
        service.logger.logEventIds(taskId, "onStatistic", "param", map);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("ev_ct", "video_cache");
        StatAgent.onEvent(null, 19999, "video_cache_apollo_stat", null, null, null, map);
    }

    /**
     * On any Throwable the error is logged and false returned with initialized still false, so a
     * later call runs setup again; config, listener and taskInfo assigned before the failure keep
     * their values.
     */
    public boolean init(DownloadConfig config, DownloadCallback listener) {
        if (initialized) {
            return true;
        }
        this.config = config;
        this.listener = listener;
        try {
            taskInfo = new DownloadTaskInfo(config.url, config.bizKey, config.filePath, config.fileName);
            bridge = new ApolloMediaDownloaderBridge(config.url, config.headers, downloadListener, statisticsCallback, config.clientType);
            // The CMS value apollo_str is passed to the engine only when it is non-empty.
            if (!TextUtils.isEmpty(CMSService.getInstance().getParamConfig("apollo_str", ""))) {
                bridge.setOption("apollo_str", CMSService.getInstance().getParamConfig("apollo_str", ""));
            }
            bridge.setBizKey(config.bizKey);
            // A non-positive maxConnections falls back to 5, so 0 gives 5 and 8 stays 8.
            int threadCount = config.maxConnections > 0 ? config.maxConnections : 5;
            if (threadCount > 0) {
                bridge.setOption("rw.instance.ap_dwnld_thread", String.valueOf(threadCount));
            }
            // Segment and prefetch sizes are set only when positive; otherwise the engine keeps
            // its own value.
            if (config.segmentSize > 0) {
                bridge.setOption("rw.instance.dl_segment_size", String.valueOf(config.segmentSize));
            }
            if (config.preFileSize > 0) {
                bridge.setOption("rw.instance.prefetched_file_size", String.valueOf(config.preFileSize));
            }
            // errorCode=403 is always sent; with lowSpeedSwitchSource the low-speed detection
            // config is appended after an ampersand.
            if (config.lowSpeedSwitchSource) {
                bridge.setOption("rw.instance.suggest_switch_same_source_config", "errorCode=403&low_speed_config=" + config.lowSpeedDetectConfig);
            } else {
                bridge.setOption("rw.instance.suggest_switch_same_source_config", "errorCode=403");
            }
            bridge.setOption("rw.instance.dl_group", "99");
            if (!TextUtils.isEmpty(config.bType)) {
                bridge.setOption("rw.instance.b_type", config.bType);
            }
            if (!TextUtils.isEmpty(config.cacheKey)) {
                bridge.setOption("rw.instance.cache_key", config.cacheKey);
            }
            if (config.uploadDetailInfo) {
                bridge.setOption("rw.instance.upload_request_detail_info", "1");
            }
            // The m3u8 and change-md5 options each need both the config flag and device feature
            // support from ColorResources.
            if (config.m3u8 && ColorResources.isFeatureSupported("ro.global.feature.m3u8_download_to_mp4")) {
                bridge.setOption("rw.instance.m3u8_download_to_mp4", "1");
                bridge.setOption("rw.instance.m3u8_to_mp4_name", config.mp4FileName);
            }
            if (config.changeMd5 && ColorResources.isFeatureSupported("ro.global.feature.change_download_file_md5")) {
                bridge.setOption("rw.instance.change_download_file_md5", "1");
            }
            bridge.setOption("rw.instance.bad_connection_auto_kill", config.badConnectionAutoKill ? "1" : "0");
            bridge.setOption("rw.instance.auto_rename_file_name", "1");
            bridge.setOption("rw.instance.resource_id", config.fid);
            if (config.ipRaceEnable) {
                bridge.setOption("rw.instance.enable_race_speed", "1");
            }

            bridge.setDownloadMode(config.mode);
            bridge.setSaveFilePath(config.filePath, config.fileName);

            logger.logEventIds(config.recordId, "init", "request", config);

            // The first event carries the INIT state set by the DownloadTaskInfo constructor.
            if (listener != null) {
                (listener).onDownloadEvent(config, taskInfo);
            }
        } catch (Throwable t) {
            logger.logErrorIds(config != null ? config.recordId : "", "init", t.toString());
            return false;
        }
        initialized = true;
        return true;
    }

    @Override
    public boolean release() {
        if (bridge != null && bridge.stop()) {
            bridge = null;
            listener = null;
            return true;
        } else {
            bridge = null;
            if (listener != null) {
                listener = null;
            }
            return false;
        }
    }

    @Override
    public boolean start() {
        if (bridge != null) {
            // The start-size option is reset to 0 before every start; without a bridge, before
            // init or after release, start returns false.
            bridge.setOption("rw.instance.business_task_start_cur_size", String.valueOf(0));
            return bridge.start();
        } else {
            return false;
        }
    }

    @Override
    public void stop() {
        // Leaves the bridge and listener in place, unlike release.
        if (bridge != null) {
            bridge.stop();
        }
    }

    @Override
    public void updateRequestInfo(String cookie, long rangeSize, String reason) {
        if (bridge != null) {
            HashMap<String, String> extraMap = new HashMap<>();
            extraMap.put("reason", reason);
            ((HashMap<String, String>) config.headers).put("Cookie", cookie);
            String optionValue = StringUtil.convertToOptionValue(config.headers, extraMap);
            bridge.setOption("rw.instance.update_headers", optionValue);
            if (rangeSize > 0) {
                bridge.setOption("rw.instance.dl_segment_size", String.valueOf(rangeSize));
            }
            logger.logEventIds(config.recordId, "updateDlTaskRequestInfo",
                    "rangeSize", rangeSize,
                    "reason", reason);
        }
    }

    @Override
    public boolean removeTask(boolean tempFileRemove) {
        if (bridge != null) {
            return bridge.remove(tempFileRemove);
        }
        return false;
    }

    @Override
    public SpeedDetail getZeroSpeedDetail() {
        if (bridge != null) {
            String infoJson = bridge.getOption("ro.instance.zero_speed_detail_info");
            return new SpeedDetail(taskInfo.retryCode, taskInfo.retryDelay, taskInfo.lastProgressTime, infoJson);
        }
        return null;
    }

    @Override
    public void setThreadCount(int threadCount) {
        if (bridge != null) {
            // Uses the same option as init but without the fallback, so the value is sent as
            // given.
            bridge.setOption("rw.instance.ap_dwnld_thread", String.valueOf(threadCount));
        }
    }

    @Override
    public void switchSource(String headerCookie, String videoUrl, long reason) {
        ((HashMap<String, String>) config.headers).put("Cookie", headerCookie);
        if (bridge != null) {
            HashMap<String, String> extraMap = new HashMap<>();
            // reason 3: switch triggered by race speed
            if (reason == 3L) {
                extraMap.put("race_speed", "1");
            }
            String switchVideInfo = StringUtil.convertSwitchVideoInfoToOptionValue(videoUrl, config.headers, extraMap);
            bridge.setOption("rw.instance.switch_same_source", switchVideInfo);
        }
        logger.logEventIds(config.recordId, "doSwitchSource",
                "reason", reason,
                "url", videoUrl);
    }

    @Override
    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    @Override
    public DownloadConfig getConfig() {
        return config;
    }

}
