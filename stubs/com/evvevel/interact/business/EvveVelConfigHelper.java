// Stand-in for the live interaction SDK (business): the SDK-wide settings the app hands it before a
// room opens (its service addresses, channels, message cache and play retries). The stand-in keeps
// them for whoever asks.
package com.evvevel.interact.business;

/**
 * Each setting sits in a static field that its setter overwrites with no checks and its getter
 * hands back as given, so a getter gives null, false or 0 until its setter runs; init and the
 * two-value setters each set both their fields in one call.
 */
public final class EvveVelConfigHelper {

    private static String interactApi;
    private static String streamApi;
    private static String interactChannelId;
    private static String userChannelId;
    private static boolean messageCacheEnable;
    private static int messageCacheMaxCount;
    private static int messageCachePurgeCount;
    private static int retryPlayMaxCount;
    private static int retryPlayMinInterval;
    private static int retryPlayMaxInterval;
    private static boolean playbackMessageEnable;
    private static String initResolution;

    private EvveVelConfigHelper() {
    }

    public static void init(String interact, String stream) {
        interactApi = interact;
        streamApi = stream;
    }

    public static String getInteractApi() {
        return interactApi;
    }

    public static String getStreamApi() {
        return streamApi;
    }

    public static void setInteractChannelId(String id) {
        interactChannelId = id;
    }

    public static String getInteractChannelId() {
        return interactChannelId;
    }

    public static void setUserChannelId(String id) {
        userChannelId = id;
    }

    public static String getUserChannelId() {
        return userChannelId;
    }

    public static void setMessageCacheEnable(boolean enable) {
        messageCacheEnable = enable;
    }

    public static boolean isMessageCacheEnable() {
        return messageCacheEnable;
    }

    public static void configMessageCache(int maxCount, int purgeCount) {
        messageCacheMaxCount = maxCount;
        messageCachePurgeCount = purgeCount;
    }

    public static int getMessageCacheMaxCount() {
        return messageCacheMaxCount;
    }

    public static int getMessageCachePurgeCount() {
        return messageCachePurgeCount;
    }

    public static void setRetryPlayMaxCount(int count) {
        retryPlayMaxCount = count;
    }

    public static int getRetryPlayMaxCount() {
        return retryPlayMaxCount;
    }

    public static void setRetryPlayInterval(int minInterval, int maxInterval) {
        retryPlayMinInterval = minInterval;
        retryPlayMaxInterval = maxInterval;
    }

    public static int getRetryPlayMinInterval() {
        return retryPlayMinInterval;
    }

    public static int getRetryPlayMaxInterval() {
        return retryPlayMaxInterval;
    }

    public static void setPlaybackMessageEnable(boolean enable) {
        playbackMessageEnable = enable;
    }

    public static boolean isPlaybackMessageEnable() {
        return playbackMessageEnable;
    }

    public static void setInitResolution(String config) {
        initResolution = config;
    }

    public static String getInitResolution() {
        return initResolution;
    }
}
