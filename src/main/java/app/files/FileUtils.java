package app.files;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The everyday file calls of the feature code (exists / size / copy / delete / read / write),
 * by path or by File. Failures are answered with false / 0 / null, except the copy forms
 * that callers wrap in their own try (copyFile, copy), which throw IOException.
 */
public final class FileUtils {

    private static final String[] IMAGE_EXTENSIONS = {
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "dng", "wbmp"
    };

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** A file that stands on this device (a plain or file:// path), not a remote url. */
    public static boolean isLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = path.startsWith("file://") ? path.substring(7) : path;
        return !p.contains("://") && new File(p).isFile();
    }

    public static boolean isPathExists(String path) {
        return !TextUtils.isEmpty(path) && FileUtils2.isPathExists(path);
    }

    /** A path worth handing on: not blank and something stands there. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(path.trim()) && new File(path).exists();
    }

    /** Size in bytes of the file at path, 0 when it is missing. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    /** Whether the path names an image by its extension. */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String ext = FileUtils2.getFileExtension(path);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        for (String e : IMAGE_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Collapses repeated separators and drops a trailing one (the root stays "/"). */
    public static String formatPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String p = path.trim().replaceAll("/{2,}", "/");
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public static byte makeDirs(String path) {
        return FileUtils2.makeDirs(path);
    }

    /** Creates the file (and its parent folders) when missing; null when it cannot be made. */
    public static File createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        FileUtils2.copyFile(source, target);
    }

    public static void copyFile(String source, String target) throws IOException {
        copyFile(new File(source), new File(target));
    }

    public static void copy(File source, File target) throws IOException {
        copyFile(source, target);
    }

    /** Copies an asset of the app to target (parent folders made). */
    public static void copyAsset(String assetName, String target) throws IOException {
        Context context = appcontext.AppContextHolder.getContext();
        File out = new File(target);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getAssets().open(assetName);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        return file != null && (!file.exists() || FileUtils2.deleteRecursively(file));
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** The file's bytes, null when it cannot be read. */
    public static byte[] readBytes(File file) {
        return file == null ? null : FileUtils2.readBytesIfExists(file);
    }

    public static byte[] readBytes(String path) {
        return TextUtils.isEmpty(path) ? null : readBytes(new File(path));
    }

    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    /** The file's text (UTF-8), null when it cannot be read. */
    public static String readText(String path) {
        byte[] bytes = readBytes(path);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** An asset's text (UTF-8), null when it cannot be read. */
    public static String readAssetAsString(String assetName, Context context) {
        if (context == null || TextUtils.isEmpty(assetName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes length bytes from offset into file (replacing it); false when it fails. */
    public static boolean writeBytes(File file, byte[] bytes, int offset, int length) {
        if (file == null || bytes == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes, offset, length);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeBytes(File file, byte[] bytes, boolean append) throws IOException {
        FileUtils2.writeBytes(file, bytes, append);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
