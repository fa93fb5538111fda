package listen.stat;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import listenmodel.ListenTimeReport;

/**
 * The listen-time reports that could not be uploaded yet, kept as JSON files (ListenStatJson) in
 * one folder per book under the app's files folder: files/listen_time/&lt;bookId&gt;/&lt;time&gt;.json.
 */
public final class ListenTimeCacheFiles {

    private static final String ROOT = "listen_time";

    private ListenTimeCacheFiles() {
    }

    /** Writes the report as a new file in its book's folder; a report without a book id is dropped. */
    public static synchronized void save(ListenTimeReport report) {
        if (report == null || TextUtils.isEmpty(report.getBookId())) {
            return;
        }
        File dir = bookDir(report.getBookId());
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        String json = ListenStatJson.toJson(report);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".json");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    /** The cache folders of the book (empty when nothing is cached for it). */
    public static List<File> listDirs(String bookId) {
        List<File> dirs = new ArrayList<>();
        File dir = bookDir(bookId);
        if (dir != null && dir.isDirectory()) {
            dirs.add(dir);
        }
        return dirs;
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static File bookDir(String bookId) {
        Context context = AppContextHolder.get();
        if (context == null || TextUtils.isEmpty(bookId)) {
            return null;
        }
        // The id names a folder, so path separators are replaced.
        String name = bookId.replace('/', '_').replace('\\', '_');
        return new File(new File(context.getFilesDir(), ROOT), name);
    }
}
