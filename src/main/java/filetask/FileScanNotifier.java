package filetask;

import com.alrivik.files.util.FileThreadManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.live.scan.FileChangeListener;
import filestore.FileQueryHelper;
import filetype.FileTypeResolver;

/**
 * The program's file scan: it keeps the file index (filedb.DbManager's file_info) up to date with
 * the files the program itself writes, those in the download folder (and its sub-folders) and the
 * cached videos in the video cache folder, typed by extension. A file that is new or whose size or
 * time changed is written by a {@link FileInfoTask}, and a change of the index is told to the
 * scan-changed listener ({@link FileChangeListener}).
 */
public final class FileScanNotifier {

    /** Told when the index changed. */
    public interface FileScanListener {
        void onFileChanged(int count);

        /** The rows one index task wrote (-1 on failure); rows written are told to onFileChanged. */
        default void onResult(int count) {
            if (count > 0) {
                onFileChanged(count);
            }
        }
    }

    private FileScanNotifier() {
    }

    /**
     * Brings the index up to date with the download and video cache folders, on the calling
     * (background) thread; returns the number of rows written.
     */
    public static int scan() {
        int[] written = {0};
        FileScanListener counter = count -> written[0] += count;
        indexFolder(new File(downloadsettings.CacheConfig.getDownloadPath()), true, counter);
        // The cached videos lie in the folder itself; their sub-folders hold the segments.
        indexFolder(new File(cacheconfig.CacheConfig.getCacheDir()), false, counter);
        if (written[0] > 0) {
            new FileChangeListener().onFileChanged(written[0]);
        }
        return written[0];
    }

    /**
     * Indexes a file the program has just finished writing (a download or a cached video), on the
     * index's write thread, when it lies in the download or video cache folder.
     */
    public static void indexFile(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        String downloads = new File(downloadsettings.CacheConfig.getDownloadPath()).getAbsolutePath() + File.separator;
        File cache = new File(cacheconfig.CacheConfig.getCacheDir());
        if (file.getAbsolutePath().startsWith(downloads) || cache.equals(file.getAbsoluteFile().getParentFile())) {
            FileThreadManager.postTask(3, () -> index(file, new FileChangeListener()));
        }
    }

    /** The record the index holds for the path, or null when it holds none. */
    public static ClickThrottle findByPath(String path) {
        List<Map<String, Object>> rows = FileQueryHelper.query(new String[]{"SIZE", "MODIFIED_TIME"},
                "FILE_PATH = ?", new String[]{path}, null, null, null);
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> row = rows.get(0);
        return new ClickThrottle(path, FileTypeResolver.getFileType(path), number(row.get("SIZE")),
                number(row.get("MODIFIED_TIME")));
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private static void indexFolder(File folder, boolean deep, FileScanListener listener) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                index(file, listener);
            } else if (deep && file.isDirectory()) {
                indexFolder(file, true, listener);
            }
        }
    }

    /** Runs the index task for a file the index does not hold as it is now. */
    private static void index(File file, FileScanListener listener) {
        if (!file.isFile()) {
            return;
        }
        String path = file.getAbsolutePath();
        ClickThrottle stored = findByPath(path);
        long size = file.length();
        long time = file.lastModified();
        if (stored != null && stored.getFileSize() == size && stored.getModifiedTime() == time) {
            return;
        }
        new FileInfoTask(new ClickThrottle(path, FileTypeResolver.getFileType(file), size, time), listener).run();
    }
}
