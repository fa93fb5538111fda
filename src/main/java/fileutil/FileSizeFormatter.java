package fileutil;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the download, cache and upload code: existence and size checks, the free space
 * of a storage, deleting files and whole directories, listing, renaming, and reading and writing
 * text, lines and bytes (UTF-8). The size text is the one of {@link app.format.FileSizeFormatter}.
 */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /** The size as text, e.g. for a download's progress. */
    public static String format(long bytes) {
        return app.format.FileSizeFormatter.formatSize(bytes);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /** The file's length in bytes, or -1 when there is no such file. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : -1;
    }

    /** The last part of the path. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Where a document comes from for the send-to-device stats: "cloud_doc" for a file in the
     * cloud drive's download folder, else "local_doc".
     */
    public static String getFromWhere(String path) {
        String cloudDir = com.alrivik.config.PathConfig.getSdcardAppDirPath();
        return path != null && !TextUtils.isEmpty(cloudDir) && path.startsWith(cloudDir) ? "cloud_doc" : "local_doc";
    }

    /**
     * The free bytes of the storage that holds {@code path} (the path itself, or its nearest
     * existing parent), or -1 when it cannot be read.
     */
    public static long getAvailableSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * The total length of the files under {@code dir}, going at most {@code maxDepth} directory
     * levels down (deeper files are not counted); 0 for a missing directory.
     */
    public static long getDirectorySize(File dir, long maxDepth) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    size += maxDepth > 0 ? getDirectorySize(child, maxDepth - 1) : 0;
                } else {
                    size += child.length();
                }
            }
        }
        return size;
    }

    /** Makes the directory and its parents; true when it stands afterwards. */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file (and its parent directories) unless it exists; true when it stands. */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the file, or the directory with all it holds; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return TextUtils.isEmpty(path) || deleteFile(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteRecursively(String path) {
        return deleteFile(path);
    }

    /** Deletes everything inside the directory and keeps the directory. */
    public static void cleanDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /**
     * The files in the directory that pass the filter (all when it is null), with those of its
     * subdirectories when {@code recursive}; directories themselves are listed too.
     */
    public static List<File> listFiles(File dir, FileFilter filter, boolean recursive) {
        List<File> result = new ArrayList<>();
        collect(dir, filter, recursive, result);
        return result;
    }

    private static void collect(File dir, FileFilter filter, boolean recursive, List<File> out) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (filter == null || filter.accept(child)) {
                out.add(child);
            }
            if (recursive && child.isDirectory()) {
                collect(child, filter, true, out);
            }
        }
    }

    /** Renames (moves) the file to {@code newPath}; true on success. */
    public static boolean renameFile(File file, String newPath) {
        if (file == null || TextUtils.isEmpty(newPath) || !file.exists()) {
            return false;
        }
        return file.renameTo(new File(newPath));
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFileText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's lines; none when it cannot be read. */
    public static String[] readLines(File file) {
        List<String> lines = new ArrayList<>();
        if (file != null && file.isFile()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                lines.clear();
            }
        }
        return lines.toArray(new String[0]);
    }

    /** Writes the lines, one per line, replacing the file or appending to it. */
    public static boolean writeLines(File file, String[] lines, boolean append) {
        if (file == null || lines == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line == null ? "" : line).append('\n');
        }
        return write(file, sb.toString().getBytes(StandardCharsets.UTF_8), append);
    }

    public static boolean writeString(File file, String text) {
        if (file == null || text == null) {
            return false;
        }
        return write(file, text.getBytes(StandardCharsets.UTF_8), false);
    }

    public static boolean writeBytes(File file, byte[] bytes, boolean append) {
        if (file == null || bytes == null) {
            return false;
        }
        return write(file, bytes, append);
    }

    private static boolean write(File file, byte[] bytes, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    /** The file's text; null when it is missing or cannot be read. */
    public static String readText(File file) {
        return readFileText(file);
    }

    /** The file's text, at most {@code limit} characters of it (no limit for 0 or less). */
    public static String readText(File file, long limit) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("not a file: " + file);
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                if (limit > 0 && sb.length() + n > limit) {
                    sb.append(buffer, 0, (int) (limit - sb.length()));
                    break;
                }
                sb.append(buffer, 0, n);
            }
        }
        return sb.toString();
    }

    /** The text of the file at {@code path}; null when it cannot be read. */
    public static String readFile(String path) {
        return TextUtils.isEmpty(path) ? null : readFileText(new File(path));
    }

    /** The file's bytes; null when it is missing or cannot be read. */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes {@code length} bytes of {@code data} from {@code offset}, replacing the file or
     * appending to it. With a {@code tempPath} the bytes go to that file first and it is then
     * renamed onto {@code file}, so a reader never sees a half-written file.
     */
    public static void writeBytes(File file, String tempPath, byte[] data, int offset, int length, boolean append)
            throws IOException {
        if (file == null || data == null) {
            throw new IOException("nothing to write");
        }
        File target = TextUtils.isEmpty(tempPath) || append ? file : new File(tempPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(target, append)) {
            out.write(data, offset, length);
            out.flush();
        }
        if (target != file && !target.renameTo(file)) {
            target.delete();
            throw new IOException("cannot move " + target + " to " + file);
        }
    }

    /** The extension of the path's file name ("" when it has none), with its dot when {@code withDot}. */
    public static String getExtension(String path, boolean withDot) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static boolean isDirExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** The length of the file at {@code path}; 0 when there is none. */
    public static long getFileLength(String path) {
        return TextUtils.isEmpty(path) ? 0L : new File(path).length();
    }

    /** Deletes the directory and all it holds. */
    public static boolean deleteDir(File dir) {
        return deleteDirectory(dir);
    }

    /** Deletes the file or directory at {@code path}. */
    public static boolean delete(String path) {
        return deleteRecursively(path);
    }

    /** Whether {@code path} names an existing, non-empty file. */
    public static boolean isValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isValidFile(String path) {
        return isValid(path);
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim().toLowerCase(java.util.Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    /** The bytes free on the volume of {@code path}; -1 when it cannot be told. */
    public static long getAvailableSpace(String path) {
        return getAvailableSize(path);
    }

    /** The text of the asset at {@code assetPath}; null when it cannot be read. */
    public static String readAssetText(String assetPath, Context context) {
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetPath), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of the bundled asset, read in place of a downloaded copy. */
    public static String copyFromAssets(String assetPath, Context context) {
        return readAssetText(assetPath, context);
    }
}
