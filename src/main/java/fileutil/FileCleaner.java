package fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File housekeeping by path or file: delete a file or a folder with all it holds, make the folder
 * a new file goes into, copy a file. Deleting goes through {@link app.common.io.FileCleaner}.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    /** Deletes the file or folder with all it holds; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        return app.common.io.FileCleaner.delete(file);
    }

    /** Deletes the file (or folder); true when nothing is left. */
    public static boolean deleteFile(File file) {
        return app.common.io.FileCleaner.delete(file);
    }

    /** Deletes the file (or folder) at the path; true when nothing is left. */
    public static boolean deleteFile(String path) {
        return path == null || app.common.io.FileCleaner.delete(new File(path));
    }

    /** Deletes the file (or folder) at the path; true when nothing is left. */
    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Makes the parent folders of the file at this path, so it can be written; true when they exist. */
    public static boolean prepare(String path) {
        if (path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Copies the file at src to dst, replacing dst; the folders of dst are made first. */
    public static void copyFile(String src, String dst) throws IOException {
        if (src == null || dst == null) {
            throw new IOException("copyFile: missing path");
        }
        prepare(dst);
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }
}
