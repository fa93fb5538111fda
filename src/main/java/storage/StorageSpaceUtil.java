package storage;

import android.os.StatFs;

import java.io.File;

import com.alrivik.config.PathConfig;

/**
 * Storage facts the downloads need: the free space of the storage holding a path, and the folder
 * downloads are saved in.
 */
public final class StorageSpaceUtil {

    private StorageSpaceUtil() {
    }

    /**
     * The bytes free (for the app) on the storage holding {@code path}; the nearest existing
     * parent folder is asked. 0 when none can be read.
     */
    public static long getFreeSpace(String path) {
        if (path == null || path.isEmpty()) {
            return 0L;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0L;
        }
        try {
            return new StatFs(file.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /** The folder downloads are saved in. */
    public static String getDownloadDirectory() {
        return PathConfig.getDownloadRootPath();
    }
}
