package fileutil;

import java.io.File;
import java.util.Locale;

/**
 * File names split into a key and a suffix: the key is the name without its suffix, so that files
 * that belong together (a video and its subtitles, the parts of one upload) share it; the suffix
 * is the extension, two-part for compressed tarballs ("tar.gz"). Also file removal and paths
 * under an output folder.
 */
public final class FileKeyUtil {

    private static final String[] DOUBLE_SUFFIXES = {"tar.gz", "tar.bz2", "tar.xz", "tar.z", "tar.lz"};

    private FileKeyUtil() {
    }

    private static String nameOf(String path) {
        if (path == null) {
            return "";
        }
        String p = path;
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        int slash = p.lastIndexOf('/');
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    /**
     * The name of the file at {@code path} split in two: [0] the name without its suffix, [1] the
     * suffix without its dot ("" when the name has none).
     */
    public static String[] getSuffixes(String path) {
        String name = nameOf(path);
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : DOUBLE_SUFFIXES) {
            if (lower.endsWith("." + suffix) && lower.length() > suffix.length() + 1) {
                int cut = name.length() - suffix.length() - 1;
                return new String[]{name.substring(0, cut), name.substring(cut + 1)};
            }
        }
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return new String[]{name, ""};
        }
        return new String[]{name.substring(0, dot), name.substring(dot + 1)};
    }

    /** The key of the file at {@code path}: its name without the suffix; null for no path. */
    public static String getKey(String path) {
        if (path == null) {
            return null;
        }
        return getSuffixes(path)[0];
    }

    /** The path of {@code entryPath} (relative) inside the folder {@code outputDir}. */
    public static String resolvePath(String outputDir, String entryPath) {
        if (outputDir == null || outputDir.isEmpty()) {
            return entryPath;
        }
        if (entryPath == null || entryPath.isEmpty()) {
            return outputDir;
        }
        return new File(outputDir, entryPath).getPath();
    }

    /** Deletes the file or folder (with everything in it) at {@code path}; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
