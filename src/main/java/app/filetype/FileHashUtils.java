package app.filetype;

import android.text.TextUtils;

import java.io.File;

import hash.Md5Utils;

/**
 * File checks and names of the export, search-bar, cloud-backup and transfer code: whether a
 * path stands for a usable file, a file's extension, and its content hash (MD5, lowercase hex).
 */
public final class FileHashUtils {

    private FileHashUtils() {
    }

    /** The file's MD5 in lowercase hex; null when it can't be read. */
    public static String getHash(File file) {
        return Md5Utils.getFileMd5(file);
    }

    /** Same as {@link #getHash(File)}: the content hash of the file. */
    public static String hash(File file) {
        return getHash(file);
    }

    /** The extension of a file name (the text after the last dot, without it); "" when none. */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /** Same as {@link #getExtension(String)}. */
    public static String getFileSuffix(String fileName) {
        return getExtension(fileName);
    }

    /** Whether a file (not a folder) stands at path; a file:// url is read as its path. */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = path.startsWith("file://") ? path.substring(7) : path;
        return new File(p).isFile();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    /** Whether the local path is a file that can be read and sent (non-empty and readable). */
    public static boolean isSupportedFile(String path) {
        if (!isFileExists(path)) {
            return false;
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        return file.canRead() && file.length() > 0;
    }
}
