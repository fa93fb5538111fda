/*
 * Builds paths to app-specific directories on external storage that the app can use without
 * requesting storage permission, plus one file in internal storage. Most helpers pass a fixed
 * directory name to getExternalAppSubDir, which asks the Context for the external files directory
 * of that name and, when the system returns null, falls back to a path assembled from the package
 * name. Cache paths follow the same pattern over the external cache directory. No static state is
 * kept; every call reads the application Context again.
 */
package com.alrivik.config;

import android.content.Context;

import com.uc.sdk.ulog.ULog;
import com.alrivik.util.AppContextProvider;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.io.File;

/**
 * 无需申请sdcard读写权限的相关路径，放这里
 */
public class FreePathConfig {
    public static final String INSIDE_APP_DIR = "inside";
    public static final String DIR_US = "us";
    public static final String INSIDE_APP_SHARE_DIR = "inside_share";

    public static final String DOC_IMAGE_DIR_NAME = "pdf-images";

    public static final String DIR_APOLLO_CACHE_DIR_NAME = ".apolloCache";
    public static final String DOC_CACHE_DIR_NAME = "pdf-cache";
    public static final String VIDEO_UPLOAD_CACHE_DIR_NAME = ".video_upload_temp";
    public static final String P2P_CACHE_DIR_NAME = "._videocache";
    public static final String SNAPSHOT_CACHE_DIR_NAME = ".snapshot";
    public static final String SDCARD_TMP_FILE_DIR_NAME = "tmp";
    public static final String SDCARD_WA_DIR_NAME = "wa";

    public static final String SDCARD_WEB_MENU_PIC_TMP_FILE_DIR_NAME = ".web_menu_pic_tmp";
    public static final String QUARKLAB_LOTTIE_TEMP = "quarklab";

    //无需申请sdcard读写权限的手机内部路径的文件夹
    public static final String DIR_CACHE_BOOKCITY = "bookcity";
    public static final String DIR_PUSH_LOG = "QuarkPush";
    public static final String DIR_LOG = "log";

    public static final String SHARE_WALLPAPER_FOLDER_NAME = "share_wallpaper";
    public static final String LOCAL_WALLPAPER = "local_wallpaper";

    public static final String SHARE_APP_DIR = "shareData";

    public static final String UAPP_CROP_DIR = "uapp_crop";


    // 存放AR 资源根目录
    public static final String P3D_SOURCE = "ar_source";

    public static final String DIR_PIC_CAMERA_TEMP = "dir_pic_camera_temp";//拍照相关目录
    public static final String DIR_PIC_CAMERA_IMAGE_CACHE = "dir_pic_camera_image_cache";//存放切边图片等
    public static final String DIR_PIC_ASSET_TEMP = "dir_pic_asset_temp";//素材临时目录
    public static final String DIR_PIC_IMAGE_EDIT_TEMP = "dir_pic_image_edit_temp";//图片编辑目录
    public static final String DIR_PIC_COMPRESS_TEMP = "pic_compress_temp";//图片压缩和格式转换临时目录
    public static final String DIR_PIC_PAPER_SCAN_TEMP = "dir_pic_paper_scan_temp";//文档扫描临时目录
    public static final String DIR_PIC_TRANSLATE = "pic_translate";//拍照翻译缓存目录

    /**
     * 无需申请sdcard读写权限的手机内部路径的文件夹路径
     *
     * @param dirName dirName
     * @return 外部文件目录路径
     */
    public static String getExternalAppSubDirPath(String dirName) {
        return getExternalAppSubDir(dirName).getAbsolutePath();
    }

    /**
     * 无需申请sdcard读写权限的手机内部路径的文件夹
     *
     * @param dirName dirName
     * @return 传入文件名称的文件夹
     */
    public static File getExternalAppSubDir(String dirName) {
        Logger2.assertNotEmpty(dirName);
        Context context = getContext();
        Logger2.assertNotNull(context);
        // Context.getExternalFilesDir creates the named directory when needed and returns null
        // when external storage is unavailable, which is the case the fallback below handles.
        File externalDir = context.getExternalFilesDir(dirName);
        if (externalDir == null) {
            ULog.i("FreePathConfig", "getExternalAppSubDir of " + dirName + ", external file dir is null");

            // The fallback only builds a File object and creates no directory, so the path may not
            // exist yet. Example: package com.example and dirName inside give
            // sdcard/Android/data/com.example/files/inside.
            String hardcodePath = getHardcodeExternalFilePath(dirName);
            externalDir = new File(hardcodePath);
        }

        return externalDir;
    }


    /**
     * 使用硬编码的方式拼出一个文件地址
     *
     * @param dirName 文件夹名
     * @return 硬编码拼出一个文件地址
     */
    private static String getHardcodeExternalFilePath(String dirName) {
        return "sdcard/Android/data/" + AppContextHolder.getPackageName() + "/files" + "/" + dirName;
    }

    private static String getAndroidCachePath() {
        // Cache counterpart of the hardcoded files path, sdcard/Android/data/<package>/cache, with
        // no subdirectory.
        return "sdcard/Android/data/" + AppContextHolder.getPackageName() + "/cache";
    }

    private static Context getContext() {
        return AppContextProvider.getAppContext();
    }

    /**
     * 外部缓存文件夹
     *
     * @return 手机内部外部缓存文件夹
     */
    public static String getExternalCacheDirPath() {
        Context context = getContext();
        Logger2.assertNotNull(context);
        // No directory name is passed here, so the result is the cache root itself rather than a
        // subfolder.
        File externalDir = context.getExternalCacheDir();
        if (externalDir == null) {
            ULog.i("FreePathConfig", "getExternalCacheDir external file dir is null");
            externalDir = new File(getAndroidCachePath());
        }
        return externalDir.getAbsolutePath();
    }

    /**
     * 无需申请sdcard读写权限的手机内部路径的缓存文件夹
     */
    public static String getExternalAppCacheDirPath(String dirName) {
        Context context = getContext();
        Logger2.assertNotNull(context);
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            ULog.i("FreePathConfig", "getExternalAppCacheDirPath external cache dir is null");
            cacheDir = new File(getAndroidCachePath());
        }
        // The subdirectory is only joined onto the cache root, not created; callers must create it
        // before writing. Example: dirName tmp under /x/cache gives /x/cache/tmp.
        return new File(cacheDir, dirName).getAbsolutePath();
    }

    /**
     * 无需申请sdcard读写权限的手机内部路径
     */
    public static String getInsideAppPath() {
        // These wrappers resolve a fixed name through getExternalAppSubDirPath, so the folder
        // exists whenever the system returned a real external files directory.
        return getExternalAppSubDirPath(INSIDE_APP_DIR);
    }

    public static String getShareAppPath() {
        return getExternalAppSubDirPath(SHARE_APP_DIR);
    }

    /**
     * 存分享文件用的目录
     */
    public static String getInsideAppShareDir() {
        return getExternalAppSubDirPath(INSIDE_APP_SHARE_DIR);
    }

    /**
     * 获取于关于页面底部Logo缓存文件
     */
    public static String getAboutPageBottomLogoCacheFilePath() {
        // Unlike the other helpers, this uses the internal files directory from AppContextHolder
        // and points at a file, not a directory.
        Context context = AppContextHolder.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + File.separator + "bottom_logo.png";
    }

    /**
     * AR 根目录
     */
    public static String getP3DSourcePath() {
        return getExternalAppSubDirPath(P3D_SOURCE);
    }
}
