/*
 * Holds the page snapshot cache limits as static volatile fields, with readers using the static
 * getters. The fields are loaded at class initialization from the settings string "cps_ss_cfg",
 * when it is non-empty, and replaced by updateConfig, which resets every field to its default on a
 * malformed string. The expected format is five comma-separated integers: enabled, max entries,
 * max data size in KB, max age in seconds and cleanup interval in seconds, for example
 * "1,100,256,3600,60". Calling init forces the class to load so that this setup runs.
 */
package com.uc.compass.cache;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;

/**
 * 配置管理类，用于统一处理页面快照缓存的配置
 */
public class PageSnapshotCacheSettings {
    // 缓存配置常量
    public static final int DEFAULT_ENABLED = 1; // 默认开启
    public static final int DEFAULT_MAX_CACHE_ENTRIES = 50;
    public static final int DEFAULT_MAX_DATA_SIZE_KB = 512;
    public static final int DEFAULT_MAX_AGE_SECONDS = 60 * 60 * 24 * 5; // 5 days
    public static final int DEFAULT_CLEANUP_INTERVAL_SECONDS = 60 * 15; // 15 minutes

    /**
     * Volatile, so values written by updateConfig on another thread become visible to the getters.
     */
    private static volatile int enabled = DEFAULT_ENABLED;
    private static volatile int maxCacheEntries = DEFAULT_MAX_CACHE_ENTRIES;
    private static volatile int maxDataSizeKb = DEFAULT_MAX_DATA_SIZE_KB;
    public static volatile int sMaxAgeSeconds = DEFAULT_MAX_AGE_SECONDS;
    private static volatile int cleanupIntervalSeconds = DEFAULT_CLEANUP_INTERVAL_SECONDS;

    private static final Settings.IListener configListener;

    static {
        // A PageSnapshotSettingsListener is registered with Settings before the initial value is
        // read.
        configListener = null;
        // 注册配置监听器
        PageSnapshotSettingsListener listener = new PageSnapshotSettingsListener();
        Settings.getInstance().addListener(listener);

        // 初始化配置
        String cfgString = Settings.getInstance().getString("cps_ss_cfg");
        // An empty or missing string leaves every field at its default.
        if (!TextUtils.isEmpty(cfgString)) {
            updateConfig(cfgString);
        }
    }

    /**
     * 初始化方法，确保静态块被加载
     */
    public static void init() {
        // 静态初始化已在类加载时完成
    }

    /**
     * 生成当前配置的字符串表示，用于调试和日志
     * 
     * @return 配置的字符串表示
     */
    public static String getCurrentConfigString() {
        // Uses the same field order and separator that updateConfig parses.
        return enabled + "," + maxCacheEntries + "," + 
               maxDataSizeKb + "," + sMaxAgeSeconds + "," + 
               cleanupIntervalSeconds;
    }

    /**
     * 安全地解析整数配置项
     * 
     * @param value 字符串值
     * @param defaultValue 默认值
     * @return 解析后的整数值或默认值
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        // Trims whitespace before parsing, so " 20 " gives 20; a non-numeric part falls back to
        // that field's own default only.
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Log.w("PageSnapshotCacheSettings", "Invalid integer value: " + value + ", using default: " + defaultValue);
            return defaultValue;
        }
    }

    /**
     * 重置所有配置为默认值
     */
    private static void resetToDefaults() {
        enabled = DEFAULT_ENABLED;
        maxCacheEntries = DEFAULT_MAX_CACHE_ENTRIES;
        maxDataSizeKb = DEFAULT_MAX_DATA_SIZE_KB;
        sMaxAgeSeconds = DEFAULT_MAX_AGE_SECONDS;
        cleanupIntervalSeconds = DEFAULT_CLEANUP_INTERVAL_SECONDS;
    }

    // 配置访问器方法
    public static int getCleanupIntervalSeconds() {
        return cleanupIntervalSeconds;
    }

    public static int getMaxAgeSeconds() {
        return sMaxAgeSeconds;
    }

    public static int getMaxCacheEntries() {
        return maxCacheEntries;
    }
    
    public static int getMaxDataSizeBytes() {
        // Converts KB to bytes, so the default 512 gives 524288.
        return maxDataSizeKb * 1024;
    }

    public static boolean isEnabled() {
        // Only the exact value 1 enables the cache; 0, 2 or -1 disable it.
        return enabled == 1;
    }

    /**
     * 更新缓存配置
     *
     * @param cfgString 配置字符串
     */
    public static void updateConfig(String cfgString) {
        if (TextUtils.isEmpty(cfgString)) {
            Log.w("PageSnapshotCacheSettings", "Config is empty, using default values");
            resetToDefaults();
            return;
        }

        try {
            // String.split drops trailing empty parts, so "1,2,3,4," yields four parts and resets
            // everything to defaults.
            String[] args = cfgString.split(",");
            if (args.length != 5) {
                Log.w("PageSnapshotCacheSettings", "Invalid config format, using default values. Expected 5 parts, got " + args.length);
                resetToDefaults();
                return;
            }

            // 使用辅助方法安全地解析每个配置项
            enabled = parseIntOrDefault(args[0], DEFAULT_ENABLED);
            // Clamped so that "0" becomes 1. Max age may be 0, while the entry count, data size
            // and cleanup interval are each at least 1.
            maxCacheEntries = Math.max(1, parseIntOrDefault(args[1], DEFAULT_MAX_CACHE_ENTRIES)); // 确保缓存条目至少为1
            maxDataSizeKb = Math.max(1, parseIntOrDefault(args[2], DEFAULT_MAX_DATA_SIZE_KB)); // 确保最大数据大小至少为1KB
            sMaxAgeSeconds = Math.max(0, parseIntOrDefault(args[3], DEFAULT_MAX_AGE_SECONDS)); // 确保年龄不为负
            cleanupIntervalSeconds = Math.max(1, parseIntOrDefault(args[4], DEFAULT_CLEANUP_INTERVAL_SECONDS)); // 确保清理间隔至少为1秒

        } catch (Exception e) {
            // Any other parsing failure resets every field, not just the part that failed.
            Log.e("PageSnapshotCacheSettings", "Error parsing config, using default values: " + cfgString, e);
            resetToDefaults();
        }
    }
}
