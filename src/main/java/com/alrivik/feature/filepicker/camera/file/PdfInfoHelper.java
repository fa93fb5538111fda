package com.alrivik.feature.filepicker.camera.file;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page counts of the PDF files the pickers list. A count is read once (off the main thread)
 * and kept by path until {@link #clear()}; a file that cannot be read counts 0 pages.
 */
public final class PdfInfoHelper {

    /** What is known of a PDF file. */
    public static final class PdfInfo {
        public final String path;
        public final int pageCount;

        PdfInfo(String path, int pageCount) {
            this.path = path;
            this.pageCount = pageCount;
        }
    }

    /** Gets the info of the file once it is read (on a worker thread, or at once when known). */
    public interface PdfInfoCallback {
        void onPdfInfo(PdfInfo info);
    }

    private final Map<String, Integer> pageCounts = new HashMap<>();

    /** The file's info: from what is kept, else read in the background. */
    public void queryPdfInfo(String path, PdfInfoCallback callback) {
        loadPdfInfo(path, callback, false);
    }

    /** Like {@link #queryPdfInfo}; reload reads the file again even when its count is kept. */
    public void loadPdfInfo(String path, PdfInfoCallback callback, boolean reload) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!reload) {
            Integer known;
            synchronized (pageCounts) {
                known = pageCounts.get(path);
            }
            if (known != null) {
                if (callback != null) {
                    callback.onPdfInfo(new PdfInfo(path, known));
                }
                return;
            }
        }
        ThreadManager.execute(() -> {
            int count = readPageCount(path);
            synchronized (pageCounts) {
                pageCounts.put(path, count);
            }
            if (callback != null) {
                callback.onPdfInfo(new PdfInfo(path, count));
            }
        });
    }

    /** Forgets the counts. */
    public void clear() {
        synchronized (pageCounts) {
            pageCounts.clear();
        }
    }

    /** Reads, on the caller's thread, the counts of the files whose counts are not kept yet. */
    public static void loadPageCounts(PdfInfoHelper helper, List<String> paths) {
        if (helper == null || paths == null) {
            return;
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            synchronized (helper.pageCounts) {
                if (helper.pageCounts.containsKey(path)) {
                    continue;
                }
            }
            int count = readPageCount(path);
            synchronized (helper.pageCounts) {
                helper.pageCounts.put(path, count);
            }
        }
    }

    static int readPageCount(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return 0;
        }
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(pfd)) {
            return renderer.getPageCount();
        } catch (Exception | OutOfMemoryError e) {
            return 0;
        }
    }
}
