package fileutil;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The phone's shared storage (where the camera and downloads keep their files): its root path and
 * its total and free bytes.
 */
public final class StorageStats {

    private StorageStats() {
    }

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** The root path of the shared storage, ending with "/" (e.g. "/storage/emulated/0/"). */
    public static String rootPath() {
        String path = root().getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    /** The size of the shared storage in bytes; 0 when it cannot be read. */
    public static long getTotalSpace() {
        try {
            return new StatFs(root().getPath()).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /** The bytes free for the app on the shared storage; 0 when it cannot be read. */
    public static long getFreeSpace() {
        try {
            return new StatFs(root().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public static long getTotalBytes() {
        return getTotalSpace();
    }

    public static long getAvailableBytes() {
        return getFreeSpace();
    }

    public static long getTotal() {
        return getTotalSpace();
    }

    public static long getAvailable() {
        return getFreeSpace();
    }
}
