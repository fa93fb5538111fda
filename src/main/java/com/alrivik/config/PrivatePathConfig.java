/*
 * Builds paths under the app's private data directory by concatenating onto the application info's
 * dataDir and creates none of them; only getMainDirectoryPath delegates to PathConfig, which
 * creates the named folder under main.
 */
package com.alrivik.config;

import appcontext.AppContextHolder;

public class PrivatePathConfig {
    public static final String DIR_PKG_INFO_CACHE_DIR = "D1B4D26D5C42B175C93F0C6FE4795ED7";

    /**
     * 应用私有数据根目录
     */
    public static String getPrivateDataPath() {
        return AppContextHolder.getApplicationContext().getApplicationInfo().dataDir;
    }

    /**
     * main 目录下的子目录
     */
    public static String getMainDirectoryPath(String directoryName) {
        return PathConfig.getDirectoryPathOfMain(directoryName);
    }

    /**
     * 临时文件目录
     */
    public static String getTmpFileSavePath() {
        // Example: dataDir /data/data/pkg gives /data/data/pkg/_tmp.
        return getPrivateDataPath() + "/_tmp";
    }

    /**
     * u4的http缓存
     */
    public static String getU4HttpCachePath() {
        return getPrivateDataPath() + "/cache/u4_webview/Default";
    }

    /**
     * 个性化涂鸦缓存目录
     */
    public static String getPersonaliseDoodlePath() {
        return getPrivateDataPath() + "/cache/personalise/doodle";
    }

    /**
     * chromium Cache目录
     */
    public static String getChromiumCachePath() {
        return getPrivateDataPath() + "/cache/org.chromium.android_webview";
    }
}
