package file;

import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Removes cached files and tells when a cached file was last written. */
public final class FileCleaner {

    private FileCleaner() {
    }

    /** Deletes the file or the whole directory at {@code path}; true if nothing is left there. */
    public static boolean clean(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * The last-modified time of the file at {@code path}, counted in whole days since the epoch;
     * 0 when there is no such file.
     */
    public static long getTimeInDay(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        return TimeUnit.MILLISECONDS.toDays(file.lastModified());
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
