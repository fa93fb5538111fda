package fileutil;

import android.os.Environment;

import java.io.File;

/**
 * File paths as the file pickers and upload listeners compare and walk them.
 */
public final class FilePathUtil {

    private FilePathUtil() {
    }

    private static String normalize(String path) {
        String p = path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Whether the two paths name the same file (ignoring a trailing "/" and "." / ".." steps). */
    public static boolean isSamePath(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (normalize(a).equals(normalize(b))) {
            return true;
        }
        try {
            return new File(a).getCanonicalPath().equals(new File(b).getCanonicalPath());
        } catch (Exception e) {
            return false;
        }
    }

    /** The folder holding {@code path}; "" when it has none. */
    public static String getParentPath(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String parent = new File(normalize(path)).getParent();
        return parent != null ? parent : "";
    }

    /** The root of the phone's shared storage, where the file pickers start. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
