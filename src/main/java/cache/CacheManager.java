package cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import camera.asset.CameraAssetCache;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local copies of remote images (asset pictures, share and export images) by cache key, as
 * the callers name its operations: the files themselves are kept by {@link CameraAssetCache},
 * which downloads a picture once and serves it from disk while it is fresh. Also keeps paths the
 * app registers under a key ({@link #put}/{@link #get}).
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, String> paths = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ cached files

    /** The cached file of the key while it is fresh; null when it is not cached. */
    @Nullable
    public String getCachedPath(String key) {
        return CameraAssetCache.getInstance().getCachedImage(key);
    }

    @Nullable
    public String getPath(String key) {
        return getCachedPath(key);
    }

    @Nullable
    public String getCachePath(String key) {
        return getCachedPath(key);
    }

    @Nullable
    public String getCachedFilePath(String key) {
        return getCachedPath(key);
    }

    /**
     * The cached file of the key (the url when the key is empty), downloading it from the url
     * when it is not cached; null when the download fails. With driveCookie the download sends
     * the cloud drive's cookie instead of the account's. Blocks while downloading.
     */
    @Nullable
    @WorkerThread
    public String getCachedPath(String key, String url, boolean driveCookie) {
        String cacheKey = TextUtils.isEmpty(key) ? url : key;
        String cached = getCachedPath(cacheKey);
        if (cached != null) {
            return cached;
        }
        return CameraAssetCache.getInstance().loadImage(cacheKey, url, driveCookie);
    }

    @Nullable
    @WorkerThread
    public String getLocalPath(String key, String url, boolean driveCookie) {
        return getCachedPath(key, url, driveCookie);
    }

    @Nullable
    @WorkerThread
    public String download(String key, String url, boolean driveCookie) {
        return getCachedPath(key, url, driveCookie);
    }

    @Nullable
    @WorkerThread
    public String downloadSync(String key, String url, boolean driveCookie) {
        return getCachedPath(key, url, driveCookie);
    }

    @Nullable
    @WorkerThread
    public String fetch(String key, String url, boolean driveCookie) {
        return getCachedPath(key, url, driveCookie);
    }

    /** The path registered under the key, else the key's cached file, else downloaded from the url. */
    @Nullable
    @WorkerThread
    public String load(String key, String url, boolean driveCookie) {
        String path = get(key);
        if (isValidFile(path)) {
            return path;
        }
        return getCachedPath(key, url, driveCookie);
    }

    /** Opens the disk cache, which drops what is past its size; run once after a cold start. */
    public void cleanUp() {
        CameraAssetCache.getInstance().initCache();
    }

    // ------------------------------------------------------------------ registered paths

    /** Registers a local path under the key; a null path removes the key. */
    public void put(String key, String path) {
        if (key == null) {
            return;
        }
        if (path == null) {
            paths.remove(key);
        } else {
            paths.put(key, path);
        }
    }

    /** The path registered under the key; null when none is. */
    @Nullable
    public String get(String key) {
        return key == null ? null : paths.get(key);
    }

    // ------------------------------------------------------------------ checks and cookie

    /** The path names an existing file. */
    public static boolean isValidFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isValid(String path) {
        return isValidFile(path);
    }

    public static boolean isValidPath(String path) {
        return isValidFile(path);
    }

    public static boolean isFileValid(String path) {
        return isValidFile(path);
    }

    public static boolean exists(String path) {
        return isValidFile(path);
    }

    /** The account cookie that image downloads send. */
    public static String getCookie() {
        return CameraAssetCache.getUusCookie();
    }
}
