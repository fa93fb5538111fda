package fileutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Names, extensions and checks of local files, and reading a small text file. */
public final class FileUtil {

    private FileUtil() {
    }

    /** The file's name; "" for null. */
    public static String getName(File file) {
        return file == null ? "" : file.getName();
    }

    /** The file's absolute path; "" for null. */
    public static String getPath(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }

    /** The path the file's source (the app folder it came from) is told by. */
    public static String getSourcePath(File file) {
        return getPath(file);
    }

    /** The extension of the file's name, lower case, without the dot; "" when it has none. */
    public static String getExtension(File file) {
        return file == null ? "" : getExtension(file.getName());
    }

    /** The extension of the name (or path), lower case, without the dot; "" when it has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        if (dot <= slash + 1 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getFileExtension(String name) {
        return getExtension(name);
    }

    /** The format of the file as the upload stats name it: its extension. */
    public static String getFileFormat(File file) {
        return getExtension(file);
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** The file's size in bytes; 0 when it does not exist. */
    public static long getFileLength(String path) {
        return path == null || path.isEmpty() ? 0L : new File(path).length();
    }

    /** The file's text (UTF-8); null when it cannot be read. */
    public static String readString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream(file);
             java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The text is an http or https address. */
    public static boolean isUrl(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim().toLowerCase(Locale.ROOT);
        return t.startsWith("http://") || t.startsWith("https://");
    }
}
