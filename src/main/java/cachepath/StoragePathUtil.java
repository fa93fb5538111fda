package cachepath;

import java.io.File;

import cacheconfig.CacheConfig;
import com.alrivik.config.PathConfig;

/**
 * The folders the video cache keeps its files in: the app's data folder (root), the video cache
 * folder and the download folder. The root and download folders end with a separator, so a file
 * name can be appended directly.
 */
public final class StoragePathUtil {

    private StoragePathUtil() {
    }

    public static String getRootDir() {
        return withSeparator(PathConfig.getRootDirPath());
    }

    public static String getCacheDir() {
        return CacheConfig.getCacheDir();
    }

    public static String getDownloadDir() {
        return withSeparator(PathConfig.getDownloadRootPath());
    }

    private static String withSeparator(String path) {
        if (path == null) {
            return "";
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
