package fileutil;

import android.text.TextUtils;

import java.io.File;

/** Helpers for local file paths, which may come as plain paths or file:// urls. */
public final class PathUtils {

    private static final String FILE_SCHEME = "file://";

    private PathUtils() {
    }

    /** Whether the path (or file:// url) names a file that exists on the device. */
    public static boolean isLocalFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String local = path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
        if (TextUtils.isEmpty(local) || !local.startsWith(File.separator)) {
            return false;
        }
        File file = new File(local);
        return file.isFile() && file.exists();
    }
}
