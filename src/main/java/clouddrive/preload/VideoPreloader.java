/*
 * Starts video preloads through PreLoader and tracks the preload keys in flight, so a key that is
 * already in flight is not started again. preloadUrl builds a config map from its arguments. It
 * then preloads either a key combined from the smart streams' cache keys or the caller's key and
 * url. A start adds its key to the static set; the finish callback removes it and reports a stat,
 * and the cancel methods remove keys and stop their preloads. Every access to the set holds the
 * VideoPreloader.class lock.
 */
package clouddrive.preload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream;
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig;
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil;
import com.uc.apollo.preload.PreLoader;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.stat.StatEventKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import codec.FileNameEncoder;
import util.StringUtils2;

public class VideoPreloader {
    /**
     * Keys started and not yet finished or cancelled.
     */
    private static final Set<String> preloadingKeys = new HashSet<>();
    /**
     * Integer.MIN_VALUE means the limit has not yet been read from CMS.
     */
    private static long maxPreloadBytes = Integer.MIN_VALUE;

    /**
     * Returns the chosen key even when nothing starts, because the key or url is empty or the key
     * is already in flight; the smart key is "" when no stream has a cache key.
     */
    public static String preloadUrl(@Nullable String preloadKey, @Nullable String cacheKey, @Nullable String url, Map<String, String> headers,
                                    String extraInfo, int preloadFrom, String callback, @Nullable String source, @Nullable List<SmartStream> smartStreams) {
        Map<String, String> configExtra = new HashMap<>();
        configExtra.put("preload_from", String.valueOf(preloadFrom));
        configExtra.put("config_dest_url", String.valueOf(0));
        if (StringUtils2.isNotEmpty(callback)) {
            configExtra.put("extended_stat", callback);
        }
        if (StringUtils2.isNotEmpty(extraInfo)) {
            configExtra.put("preload_times", extraInfo);
        }
        // Read once; 4718592 is the default for both the CMS lookup and the parse.
        if (maxPreloadBytes == Integer.MIN_VALUE) {
            String s = CMSService.getInstance().getParamConfig("cloud_alvania_preload_max_bytes", String.valueOf(4718592L));
            maxPreloadBytes = StringUtils2.parseLong(s, 4718592L);
        }
        configExtra.put("preload_max_bytes", String.valueOf(maxPreloadBytes));
        // Each header becomes a line "Name: value" ended by CRLF, so Range=bytes=0- gives "Range:
        // bytes=0-" plus CRLF; a null or empty map adds no headers entry.
        StringBuilder headerBuilder = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.append(entry.getKey())
                        .append(": ")
                        .append(entry.getValue())
                        .append("\r\n");
            }
        }
        String headerCookieKey = headerBuilder.toString();
        if (!TextUtils.isEmpty(headerCookieKey)) {
            configExtra.put("headers", headerCookieKey);
        }

        // Smart preloading needs a non-empty stream list and CloudVideoConfig allowing adaptive
        // streams.
        boolean preloadSmartQuality = smartStreams != null && !smartStreams.isEmpty() && CloudVideoConfig.shared.isAdaptiveStreamAllowed();

        String cacheKey2;
        if (preloadSmartQuality) {
            cacheKey2 = buildSmartCacheKey(smartStreams);
        } else {
            cacheKey2 = preloadKey;
        }

        if (preloadSmartQuality) {
            // addPreloadingKey returns false for a key already in flight, which blocks a duplicate
            // start.
            if (!TextUtils.isEmpty(cacheKey2) && addPreloadingKey(cacheKey2)) {
                SmartStreamUtil.instance.fillConfigMap(configExtra, smartStreams, true);
                if (StringUtils2.isNotEmpty(source)) {
                    configExtra.put("b_type", source);
                }
                // Result code 100 counts as success; removing the finished key lets it be
                // preloaded again.
                PreLoader.add(cacheKey2, "adaptive_quality_default_url", configExtra, (finishCacheKey, result, elapsedTime, bytesRead, errorCode, errorMessage) -> {
                    synchronized (VideoPreloader.class) {
                        boolean success = result == 100;
                        reportSmartQualityStat(success, elapsedTime, preloadFrom);
                        preloadingKeys.remove(finishCacheKey);
                    }
                });
            }
        } else if (!TextUtils.isEmpty(cacheKey2) && !TextUtils.isEmpty(url) && addPreloadingKey(cacheKey2)) {
            // cache_key is the caller's cacheKey, which may differ from the preload key.
            configExtra.put("cache_key", cacheKey);
            PreLoader.add(cacheKey2, url, configExtra, (finishCacheKey, result, elapsedTime, bytesRead, errorCode, errorMessage) -> {
                synchronized (VideoPreloader.class) {
                    boolean success = result == 100;
                    reportPreloadStat(cacheKey, urlutil.StringCrypto.getHost(url), success,
                            elapsedTime, preloadFrom);
                    preloadingKeys.remove(finishCacheKey);
                }
            });
        }

        return cacheKey2;
    }

    /**
     * Sorts the non-empty stream cache keys so that stream order does not matter, joins them with
     * ; and encodes the result. If the encoder returns null, the hex hash is used instead: keys b
     * and a give "a;b", hashCode 95144, so the key is smart_173a8.
     */
    private static String buildSmartCacheKey(List<SmartStream> smartStreams) {
        List<String> cacheKeyList = new ArrayList<>(smartStreams.size());
        for (SmartStream stream : smartStreams) {
            if (!TextUtils.isEmpty(stream.getCacheKey())) {
                cacheKeyList.add(stream.getCacheKey());
            }
        }
        if (cacheKeyList.isEmpty()) {
            return "";
        }

        Collections.sort(cacheKeyList);
        String cacheKey2 = TextUtils.join(";", cacheKeyList);
        String value = FileNameEncoder.encode(cacheKey2);
        if (value == null) {
            value = Integer.toHexString(cacheKey2.hashCode());
        }
        return "smart_" + value;
    }

    private static boolean addPreloadingKey(String key) {
        synchronized (VideoPreloader.class) {
            return preloadingKeys.add(key);
        }
    }

    /**
     * Stops each tracked preload whose key is not in keepCacheKeys; listed keys that were not
     * tracked are not added.
     */
    public static void cancelPreloadsExcept(List<String> keepCacheKeys) {
        synchronized (VideoPreloader.class) {
            for (String cacheKey : preloadingKeys) {
                if (!keepCacheKeys.contains(cacheKey)) {
                    PreLoader.remove(cacheKey);
                }
            }
            preloadingKeys.retainAll(keepCacheKeys);
        }
    }

    public static void cancelAllPreloads() {
        synchronized (VideoPreloader.class) {
            for (String cacheKey : preloadingKeys) {
                PreLoader.remove(cacheKey);
            }
            preloadingKeys.clear();
        }
    }

    /**
     * Gives the same key preloadUrl would use on the smart path for this list, or "" when that
     * path does not apply.
     */
    public static String getSmartCacheKey(@Nullable List<SmartStream> smartStreamList) {
        if (smartStreamList != null && !smartStreamList.isEmpty() && CloudVideoConfig.shared.isAdaptiveStreamAllowed()) {
            return buildSmartCacheKey(smartStreamList);
        }
        return "";
    }

    /**
     * PreLoader.remove is called only for a key that is still tracked.
     */
    public static void cancelPreload(String cacheKey) {
        synchronized (VideoPreloader.class) {
            if (preloadingKeys.remove(cacheKey)) {
                PreLoader.remove(cacheKey);
            }
        }
    }

    /**
     * Sends event 19999 with p_re set to 1 or 0; the smart variant below uses the fixed cache_key
     * smart_quality and sends no host.
     */
    private static void reportPreloadStat(String cacheKey, String realHost, boolean success, int elapsedTime, int preloadFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cache_key", cacheKey);
        map.put("p_host", realHost);
        map.put("p_re", success ? "1" : "0");
        map.put("p_re_t", String.valueOf(elapsedTime));
        map.put("p_from", String.valueOf(preloadFrom));
        StatAgent.trackEvent(19999, StatEventKeys.PRELOAD_RESULT, map);
    }

    private static void reportSmartQualityStat(boolean success, int elapsedTime, int preloadFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cache_key", "smart_quality");
        map.put("p_re", success ? "1" : "0");
        map.put("p_re_t", String.valueOf(elapsedTime));
        map.put("p_from", String.valueOf(preloadFrom));
        StatAgent.trackEvent(19999, StatEventKeys.PRELOAD_RESULT, map);
    }
}
