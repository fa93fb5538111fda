/*
 * Reads seek-preview settings from CMSService and caches them in static fields, where -1 or null
 * means not loaded yet. isDeviceSupported decides once per process whether the device qualifies;
 * isPreviewAvailable adds per-video checks on top of it. The scheduler settings arrive as one
 * query string that getQueryParam parses. A configured negative number leaves its field below
 * zero, so that lookup is repeated on every call.
 */
package app.videopreview;

import android.os.Build;

import com.uc.apollo.command.MediaCommander;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import urlutil.StringCrypto;
import util.StringUtils2;
import urlutil.UrlUtils;
import util.CpuUtils;
import util.MemoryUtils;
import weakref.CollectionUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class VideoSeekPreviewConfig {
    /**
     * Once set, isDeviceSupported returns the cached deviceSupported without checking again.
     */
    private static boolean deviceCheckDone;

    private static boolean deviceSupported;
    /**
     * Built on the first isPreviewAvailable call that reaches a non-empty host, and never reloaded
     * after that.
     */
    private static HashSet<String> hostBlacklist;
    /**
     * These two stay -1 if the scheduler string lacks the key or has a value that does not parse.
     * loadSchedulerParams does nothing once schedulerParams is set, so the getters then keep
     * returning -1.
     */
    private static int minIntervalMs = -1;
    private static int maxIntervalMs = -1;
    private static int maxResolution = -1;
    private static int readyFileCount = -1;
    private static int maxCount = -1;
    private static int minDuration = -1;
    private static int triggerIntervalMs = -1;
    private static String schedulerParams;

    /**
     * Splits on "&" and then on "=", accepts only pieces with exactly two parts, and compares keys
     * ignoring case; the first match wins. Example: "a=1&min_sdk=21" with key "MIN_SDK" returns
     * "21". "k=" splits into just ["k"], and "k=1=2" into three parts, so both are skipped.
     * Reassigning arr inside the loop does not affect the iteration, which keeps using the
     * original array.
     */
    private static String getQueryParam(String params, String key) {
        if (StringUtils2.isEmpty(params) || StringUtils2.isEmpty(key)) {
            return null;
        }
        String[] arr = params.split("&");
        if (arr == null || arr.length <= 0) {
            return null;
        }
        for (String str : arr) {
            arr = str.split("=");
            if (arr.length == 2 && key.equalsIgnoreCase(arr[0])) {
                return arr[1];
            }
        }
        return null;
    }

    /**
     * Defaults to the ready-file count, which is why that value is loaded first, and is then
     * replaced by the configured value if it parses.
     */
    public static int getMaxCount() {
        if (maxCount < 0) {
            getReadyFileCount();
            maxCount = readyFileCount;
            String countStr = CMSService.getInstance().getParamConfig("video_seek_preview_generate_max_count", null);
            if (StringUtils2.isNotEmpty(countStr)) {
                try {
                    maxCount = Integer.parseInt(countStr);
                } catch (Throwable th) {
                }
            }
        }
        return maxCount;
    }

    public static int getMaxIntervalMs() {
        if (maxIntervalMs < 0) {
            loadSchedulerParams();
        }
        return maxIntervalMs;
    }

    public static int getMinIntervalMs() {
        if (minIntervalMs < 0) {
            loadSchedulerParams();
        }
        return minIntervalMs;
    }

    /**
     * Defaults to 10 when the parameter is missing or does not parse.
     */
    public static int getReadyFileCount() {
        if (readyFileCount < 0) {
            readyFileCount = 10;
            String countStr = CMSService.getInstance().getParamConfig("video_seek_preview_ready_file_count", null);
            if (StringUtils2.isNotEmpty(countStr)) {
                try {
                    readyFileCount = Integer.parseInt(countStr);
                } catch (Throwable th) {
                }
            }
        }
        return readyFileCount;
    }

    /**
     * Defaults to 3000 when the parameter is missing or does not parse.
     */
    public static int getTriggerIntervalMs() {
        if (triggerIntervalMs < 0) {
            triggerIntervalMs = 3000;
            String val = CMSService.getInstance().getParamConfig("video_seek_preview_trigger_interval_ms", null);
            if (StringUtils2.isNotEmpty(val)) {
                try {
                    triggerIntervalMs = Integer.parseInt(val);
                } catch (Throwable th) {
                }
            }
        }
        return triggerIntervalMs;
    }

    public static String getSchedulerParams() {
        if (StringUtils2.isEmpty(schedulerParams)) {
            loadSchedulerParams();
        }
        return schedulerParams;
    }

    /**
     * Returns false when the data or its provider is null; otherwise it asks the provider.
     */
    public static boolean hasPreviewResource(PlayerCallBackData callBackData) {
        if (callBackData != null && callBackData.getPreviewProvider() != null) {
            return callBackData.getPreviewProvider().isPreviewResourceReady();
        }
        return false;
    }

    /**
     * Checks in order: device support, the enable switch, at least the minimum duration, width and
     * height both above 1, host not blacklisted, and the smaller side at or under the maximum
     * resolution. Any failed step returns false.
     */
    public static boolean isPreviewAvailable(PlayerCallBackData callBackData) {
        if (isDeviceSupported()) {
            // A missing key defaults to "1", and only the exact string "1" enables the feature.
            String flag = CMSService.getInstance().getParamConfig("video_local_seek_preview_enable", "1");
            if ("1".equals(flag) && callBackData != null) {
                int videoWidth = callBackData.getVideoWidth();
                int videoHeight = callBackData.getVideoHeight();
                String url = StringCrypto.getHost(callBackData.getUrl());
                int duration = callBackData.getDuration();
                // The minimum duration defaults to 1 and is loaded on first use.
                if (minDuration < 0) {
                    minDuration = 1;
                    String numStr = CMSService.getInstance().getParamConfig("video_seek_preview_min_duration", null);
                    if (StringUtils2.isNotEmpty(numStr)) {
                        try {
                            minDuration = Integer.parseInt(numStr);
                        } catch (Throwable th) {
                        }
                    }
                }
                if (duration >= minDuration && videoWidth > 1 && videoHeight > 1) {
                    // An empty host skips the blacklist check rather than rejecting the video.
                    if (!StringUtils2.isEmpty(url)) {
                        if (hostBlacklist == null) {
                            hostBlacklist = new HashSet();
                            String hosts = CMSService.getInstance().getParamConfig("video_seek_preview_host_blacklist", null);
                            if (StringUtils2.isNotEmpty(hosts)) {
                                // Entries are separated by ";".
                                Collections.addAll(hostBlacklist, hosts.split(";"));
                            }
                        }
                        if (!CollectionUtils.isEmpty(hostBlacklist)) {
                            // entries starting with "*" match by suffix, others must match exactly
                            Iterator<String> it = hostBlacklist.iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    String host = it.next();
                                    if (host.startsWith("*")) {
                                        // Example: the entry "*b.c" matches the hosts "a.b.c" and
                                        // "b.c", because only the text after the star is compared
                                        // as a suffix.
                                        if (url.endsWith(host.substring(1))) {
                                            return false;
                                        }
                                    } else if (host.equals(url)) {
                                        return false;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // Example: 1920x1080 gives 1080, which passes the default of 1080, while
                    // 3840x2160 gives 2160 and is rejected.
                    int resolution = Math.min(videoWidth, videoHeight);
                    if (maxResolution < 0) {
                        maxResolution = 1080;
                        String numStr2 = CMSService.getInstance().getParamConfig("video_seek_preview_max_resolution", null);
                        if (StringUtils2.isNotEmpty(numStr2)) {
                            try {
                                maxResolution = Integer.parseInt(numStr2);
                            } catch (Throwable th2) {
                            }
                        }
                    }
                    if (resolution <= maxResolution) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The result is computed once. The media command support, the remote feature switch and the
     * stored setting flag that setPreviewEnabled writes must all be true to start with; then the
     * device blacklist and the device limits can only turn the result to false.
     */
    public static boolean isDeviceSupported() {
        boolean result;
        if (!deviceCheckDone) {
            result = true;
            deviceCheckDone = true;
            if (MediaCommander.isSupportCommand() && UrlUtils.isEnabled("rw.global.feature.preview_schedule") && SettingFlags.getBoolean("8509E02813FB8FECDF689B03907CF02B", true)) {
                result = true;
            } else {
                result = false;
            }
            String deviceBlacklist = CMSService.getInstance().getParamConfig("video_seek_preview_device_blacklist", null);
            if (result && StringUtils2.isNotEmpty(deviceBlacklist)) {
                // This is a substring test on the whole blacklist string, so any model name that
                // appears anywhere in it, even inside a longer entry, is rejected.
                if (StringUtils2.isNotEmpty(deviceBlacklist) && deviceBlacklist.contains(Build.MODEL)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            // The device limit is a query string with min_sdk, min_cpu and min_ram. A key that is
            // missing, unparsable or not positive is not checked.
            String deviceLimit = CMSService.getInstance().getParamConfig("video_seek_preview_device_limit", null);
            if (result && StringUtils2.isNotEmpty(deviceLimit)) {
                String param = getQueryParam(deviceLimit, "min_sdk");
                int minSDK = -1;
                if (StringUtils2.isNotEmpty(param)) {
                    try {
                        minSDK = Integer.parseInt(param);
                    } catch (Throwable th) {
                    }
                }
                String param2 = getQueryParam(deviceLimit, "min_cpu");
                int minCPUScore = -1;
                if (StringUtils2.isNotEmpty(param2)) {
                    try {
                        minCPUScore = Integer.parseInt(param2);
                    } catch (Throwable th2) {
                    }
                }
                String param3 = getQueryParam(deviceLimit, "min_ram");
                int minRAMInMB = -1;
                if (StringUtils2.isNotEmpty(param3)) {
                    try {
                        minRAMInMB = Integer.parseInt(param3);
                    } catch (Throwable th3) {
                    }
                }
                if (minSDK > 0) {
                    if (Build.VERSION.SDK_INT >= minSDK) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                if (result && minRAMInMB > 0) {
                    // The total memory is divided twice by 1024 before it is compared with
                    // min_ram. For example, 3,221,225,472 gives 3072, which passes min_ram=2048.
                    if ((MemoryUtils.getTotalMemory() / 1024) / 1024 >= ((long) minRAMInMB)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                if (result && minCPUScore > 0) {
                    if (CpuUtils.getCpuScore() >= minCPUScore) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
            deviceSupported = result;
        }
        return deviceSupported;
    }

    /**
     * Falls back to the built-in string when CMS returns empty. Only min_interval_ms and
     * max_interval_ms are parsed here, which gives 5000 and 60000 with the defaults; callers read
     * the other keys through getSchedulerParams.
     */
    private static void loadSchedulerParams() {
        if (StringUtils2.isEmpty(schedulerParams)) {
            schedulerParams = CMSService.getInstance().getParamConfig("video_seek_preview_scheduler_params", "");
            if (StringUtils2.isEmpty(schedulerParams)) {
                schedulerParams = "task_count=1&max_interval_ms=60000&min_interval_ms=5000&partial_start_batch=2&partial_time_ms=300000&filled_time_ms=30000";
            }
            if (StringUtils2.isNotEmpty(schedulerParams)) {
                String param = getQueryParam(schedulerParams, "min_interval_ms");
                if (StringUtils2.isNotEmpty(param)) {
                    try {
                        minIntervalMs = Integer.parseInt(param);
                    } catch (Throwable th) {
                    }
                }
                String param2 = getQueryParam(schedulerParams, "max_interval_ms");
                if (StringUtils2.isNotEmpty(param2)) {
                    try {
                        maxIntervalMs = Integer.parseInt(param2);
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }

    /**
     * Disabling clears the cached result at once. Enabling only writes the flag, so a result that
     * was already computed is not recalculated, because deviceCheckDone stays set.
     */
    public static void setPreviewEnabled(boolean enabled) {
        SettingFlags.setBoolean("8509E02813FB8FECDF689B03907CF02B", enabled);
        if (!enabled) {
            deviceSupported = false;
        }
    }
}
