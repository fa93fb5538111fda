/*
 * Resolves and, where missing, creates the app's storage directories: a main folder under the
 * private data dir, private files and cache roots, and QuarkCloudDrive folders inside the public
 * Pictures and Download directories. Several roots are computed once and cached in static fields,
 * retried only while the cached value is empty. The download cache, the doc-download cache, the
 * sdcard app directory and its subdirectories all derive from getPublicDownloadPath, so that call
 * creates their parent first. The nested doc-download cache uses mkdirs; most single-level folders
 * go through _mkdir_of_javaioFile_.
 */
package com.alrivik.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.uc.asm.bcmod.java_io_File;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.io.File;

public class PathConfig {
    private static final String TAG = "Path";

    public static final String UPGRADE_DIR = "upgrade";

    public static final String MAIN_DIRECTORY_NAME = "main";

    public static final String US_MODEL_FILE_NAME = "us_model";
    public static final String SETTING_MODEL_FILE_NAME = "settings";
    public static final String MONITOR_MODEL_FILE_NAME = "monitor_model";

    public static final String NAVI_DIRECTORY_NAME = "navigation";

    public static final String FAV_ICO_DIRECTOR_NAME = "favicos";

    public static final String ACCOUNT = "account";

    // SD 卡上存储文件的根目录
    public static final String SDCARD_APP_PICTURES_DIR_NAME = "QuarkCloudDrive";
    public static final String SDCARD_APP_DOWNLOAD_DIR_NAME = "QuarkCloudDrive";
    public static final String SDCARD_SNAPSHOT_CACHE_DIR_NAME = ".snapshot";

    public static final String DIR_GLIDE_CACHE = "gilde_cache";
    public static final String DIR_ASSET_CACHE = "asset_cache";
    public static final String ONLINE_WALLPAPER = "wallpaper";
    public static final String RECENT_ICONS = "recent_icons";
    public static final String DIR_US = "us";

    public static final String LIGHT_APP = "light_app";


    /**
     * Filled lazily by getPrivateFilesPath and getPrivateCachePath; null or empty means not
     * resolved yet.
     */
    private static String sPrivateFilesPath;
    private static String sPrivateCachePath;

    /**
     * Boxed so null can mean not computed yet; it is static although isScopeStorage is an instance
     * method, so all instances share one value.
     */
    private static Boolean sIsScopeStorage;
    private static File mDefaultSdcard;

    private static String sPublicPicturesPath;
    private static String sPublicDownloadPath;

    public static final String UCMOBILE_CORE = "app_core_ucmobile";
    public static final String UCMOBILE_CORE_CACHE = "cache";
    public static final String UCMOBILE_CORE_HTTPCACHE = "httpcache";

    public static final String DOWNLOAD_CACHE = ".cache";
    public static final String DOC_DOWNLOAD_CACHE = "DocDownload/.cache";

    public boolean isScopeStorage() {
        if (sIsScopeStorage == null) {
            // True only above API Q when the app is not running in legacy external storage mode;
            // computed once per process.
            sIsScopeStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
        }
        return sIsScopeStorage;
    }

    /**
     * 默认的存储卡
     */
    public static File getDefaultSdcard() {
        // Cached on first call, so later changes to the external storage directory are not picked
        // up.
        if (mDefaultSdcard == null) {
            mDefaultSdcard = Environment.getExternalStorageDirectory();
        }

        return mDefaultSdcard;
    }

    public static String getDefaultSdcardPath() {
        return getDefaultSdcard().getPath();
    }

    /**
     * app安装目录的根目录
     *
     * @return /data/data/<App_Package_Name>/main/
     */
    public static File getMainDirectoryFile() {
        Context context = AppContextHolder.getApplicationContext();
        String dataDir = context.getApplicationInfo().dataDir;

        // Only the final main level is created, and the existence check runs on every call.
        File result = new File(dataDir, "main");
        if (!result.exists()) {
            _mkdir_of_javaioFile_(result);
        }

        return result;
    }

    private static boolean _mkdir_of_javaioFile_(File file) {
        // Returns whatever java_io_File.mkdir reports; every caller in this class ignores the
        // result.
        boolean R = java_io_File.mkdir(file);
        return R;
    }

    public static String getDownloadCachePath() {
        // The parent is the public Download/QuarkCloudDrive folder that getPublicDownloadPath
        // creates, so a single-level mkdir is enough.
        File cacheDir = new File(getSdcardAppDirPath(), DOWNLOAD_CACHE);
        if (!cacheDir.exists()) {
            _mkdir_of_javaioFile_(cacheDir);
        }
        return cacheDir.getAbsolutePath();
    }

    public static String getDocDownloadCachePath() {
        File cacheDir = new File(getSdcardAppDirPath(), DOC_DOWNLOAD_CACHE);
        if (!cacheDir.exists()) {
            // DOC_DOWNLOAD_CACHE spans two levels, DocDownload and .cache, so mkdirs is needed; a
            // single mkdir would fail while DocDownload is missing.
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }
    
    public static String getPrivateFilesPath() {
        if (TextUtils.isEmpty(sPrivateFilesPath)) {
            Context context = AppContextHolder.getApplicationContext();
            File destDirFile = null;
            // The external files dir is tried when storage is mounted or is built in and not
            // removable; otherwise, or when it returns null, internal getFilesDir is used.
            if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                destDirFile = context.getExternalFilesDir(null);
            }
            if (destDirFile == null) {
                destDirFile = context.getFilesDir();
            }
            // If both lookups give null, the cache stays empty, this call returns null and the
            // next call tries again.
            if (destDirFile != null) {
                sPrivateFilesPath = destDirFile.getAbsolutePath();
                File destDir = new File(sPrivateFilesPath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
            }
        }
        return sPrivateFilesPath;
    }

    public static String getPrivateCachePath() {
        if (TextUtils.isEmpty(sPrivateCachePath)) {
            Context context = AppContextHolder.getApplicationContext();
            File destDirFile = null;
            // Same choice as getPrivateFilesPath, applied to the external and internal cache
            // directories.
            if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                destDirFile = context.getExternalCacheDir();
            }
            if (destDirFile == null) {
                destDirFile = context.getCacheDir();
            }
            if (destDirFile != null) {
                sPrivateCachePath = destDirFile.getAbsolutePath();
                File destDir = new File(sPrivateCachePath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
            }
        }
        return sPrivateCachePath;
    }

    public static String getPublicPicturesPath() {
        if (TextUtils.isEmpty(sPublicPicturesPath)) {
            File picturePublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File appPicFile = new File(picturePublicDir, SDCARD_APP_PICTURES_DIR_NAME);

            if (!appPicFile.exists()) {
                _mkdir_of_javaioFile_(appPicFile);
            }

            // The path is cached even if the mkdir above failed, so later calls do not retry
            // creating it.
            sPublicPicturesPath = appPicFile.getAbsolutePath();
        }

        return sPublicPicturesPath;
    }

    public static String getPublicDownloadPath() {
        if (TextUtils.isEmpty(sPublicDownloadPath)) {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File appDownloadFile = new File(downloadDir, SDCARD_APP_DOWNLOAD_DIR_NAME);
            if (!appDownloadFile.exists()) {
                _mkdir_of_javaioFile_(appDownloadFile);
            }
            sPublicDownloadPath = appDownloadFile.getAbsolutePath();
        }
        return sPublicDownloadPath;
    }

    /**
     * 下载等文件存放的根目录
     *
     * @return sdcard/Download/QuarkCloudDrive/
     */
    public static String getDownloadRootPath() {
        return getPublicDownloadPath();
    }

    /**
     * 开放出去用于存放图片的文件夹
     */
    public static String getEvmeZaPicsRootPath() {
        // Example: ".../Pictures/QuarkCloudDrive/EvmeZaPics". It is created on every call where
        // it is missing.
        String evmeZaPath = getPublicPicturesPath() + "/EvmeZaPics";
        File tmp = new File(evmeZaPath);

        if (!tmp.exists()) {
            _mkdir_of_javaioFile_(tmp);
        }
        return evmeZaPath;
    }

    /**
     * sdcard/Download/QuarkCloudDrive/ 文件夹
     */
    public static File getSdcardAppDir() {
        // Builds a new File from the cached download path on every call.
        return new File(getDownloadRootPath());
    }

    public static String getSdcardAppDirPath() {
        return getDownloadRootPath();
    }

    public static File getSdcardAppSubDir(String directoryName) {
        Logger2.assertNotEmpty(directoryName);
        return new File(getSdcardAppDir(), directoryName);
    }

    /**
     * sdcard/Download/QuarkCloudDrive/ 下的子文件夹
     */
    public static String getSdcardAppSubDirPath(String directoryName) {
        return getSdcardAppSubDir(directoryName).getAbsolutePath();
    }

    public static String getMainDirectoryPath() {
        return getMainDirectoryFile().getAbsolutePath();
    }

    public static File getDirectoryFileOfMain(String directoryName) {
        Logger2.assertNotEmpty(directoryName);
        // Repeats the asserted check so an empty name returns null instead of resolving to main
        // itself.
        if (TextUtils.isEmpty(directoryName)) {
            return null;
        }

        File mainDirectory = getMainDirectoryFile();
        File result = new File(mainDirectory, directoryName);

        if (!result.exists()) {
            _mkdir_of_javaioFile_(result);
        } else {
            // A plain file occupying the name is deleted and replaced by a directory, and the case
            // is logged as an error.
            if (result.isFile()) {
                result.delete();
                _mkdir_of_javaioFile_(result);
                Log.e(TAG, result.getAbsolutePath() + " is a file already");
            }
        }

        return result;
    }

    public static String getDirectoryPathOfMain(String directoryName) {
        final File directoryPathOfMain = getDirectoryFileOfMain(directoryName);
        Logger2.assertNotNull(directoryPathOfMain);
        // Null only when directoryName was empty.
        return directoryPathOfMain != null ? directoryPathOfMain.getAbsolutePath() : null;
    }

    public static String getRootDirPath() {
        Context context = AppContextHolder.getApplicationContext();
        return context.getApplicationInfo().dataDir;
    }

    public static String getOnlineWallpaperCachePath() {
        // Gives <dataDir>/main/wallpaper; getMainDirectoryPath creates main first, so a
        // single-level mkdir suffices.
        File onlineWallpaperCache = new File(PathConfig.getMainDirectoryPath(),
                PathConfig.ONLINE_WALLPAPER);

        if (!onlineWallpaperCache.exists()) {
            _mkdir_of_javaioFile_(onlineWallpaperCache);
        }
        return onlineWallpaperCache.getAbsolutePath();
    }

    public static File getUCMobileCoreFile() {
        Context context = AppContextHolder.getApplicationContext();
        String dataDir = context.getApplicationInfo().dataDir;
        // Neither created nor checked here, so callers may get a File that does not exist.
        File result = new File(dataDir, UCMOBILE_CORE);
        return result;
    }

    public static File getUCMobileCoreHttpCache() {
        File ucmobile_core = getUCMobileCoreFile();
        // Only the core directory is checked; the returned
        // <dataDir>/app_core_ucmobile/cache/httpcache may itself be absent. Returns null when the
        // core directory is missing.
        if (ucmobile_core.exists()) {
            File httpcache = new File(ucmobile_core, UCMOBILE_CORE_CACHE + File.separator + UCMOBILE_CORE_HTTPCACHE);
            return httpcache;
        }
        return null;
    }

}
