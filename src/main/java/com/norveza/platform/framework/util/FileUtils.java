package com.norveza.platform.framework.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/** File, stream and asset helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes a file, or a directory with everything in it. True when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return path == null || deleteFile(new File(path));
    }

    /** The text of an asset file as UTF-8; null when it can't be read. */
    public static String readAssetText(Context context, String assetPath) {
        if (context == null || assetPath == null) {
            return null;
        }
        try {
            return readText(context.getAssets().open(assetPath));
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the stream to its end in chunks of bufferSize bytes (the stream stays open); a read failure throws. */
    public static byte[] readBytes(InputStream in, int bufferSize) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize > 0 ? bufferSize : 4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads the stream to its end as UTF-8 text and closes it; null on error. */
    public static String readText(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            byte[] bytes = readBytes(in, 4096);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes text as UTF-8, replacing the file and creating its parent folders. True on success. */
    public static boolean writeText(File file, String text) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the stream into the file (replacing it, creating its parent folders); the stream stays open. */
    public static boolean copyToFile(InputStream in, File dest) {
        if (in == null || dest == null) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dest, false)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            deleteFile(dest);
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Closing is best effort.
        }
    }

    /** True when external storage has room for the given number of bytes. */
    public static boolean hasFreeSpace(long bytes) {
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null) {
                return false;
            }
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes() > bytes;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The files in a folder, smallest first; null when it is not a readable folder. */
    public static File[] listFilesBySize(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files, Comparator.comparingLong(File::length));
        return files;
    }
}
