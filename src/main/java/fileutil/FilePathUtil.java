package fileutil;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import filemodel.FileItem;

/**
 * File paths as the file pickers and upload listeners compare and walk them.
 */
public final class FilePathUtil {

    public FilePathUtil() {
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

    /**
     * The files and folders of the folder at {@code path} that the filter lets through, unsorted;
     * null when the folder cannot be read.
     */
    public static List<FileItem> listFiles(String path, java.io.FileFilter filter) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File[] files = filter != null ? new File(path).listFiles(filter) : new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<FileItem> items = new ArrayList<>(files.length);
        for (File file : files) {
            items.add(new FileItem(file.getAbsolutePath(), file.getName(), file.isDirectory() ? 0 : file.length(),
                    file.lastModified(), file.isDirectory()));
        }
        return items;
    }
}
