package backup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.filepicker.model.FileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Turns picked files into the cached page images that the scan tools work on (a PDF gives one
 * image per page, an image file gives itself), and keeps when the app's start-up work began.
 */
public final class BackupStats {

    /** How long a page image stays in the cache: 10 minutes. */
    private static final long ENTRY_LIFETIME = 600000L;
    /** The longer side of a rendered page, in pixels. */
    private static final int PAGE_MAX_SIDE = 2048;

    private static final BackupStats INSTANCE = new BackupStats();

    private volatile long startTime;

    private BackupStats() {
    }

    public static BackupStats getInstance() {
        return INSTANCE;
    }

    /** Marks the start of the start-up work; only the first call counts. */
    public synchronized void start() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    /** When {@link #start()} was first called, in ms, or 0. */
    public long getStartTime() {
        return startTime;
    }

    /**
     * The page images of the files, in order. Each page of a PDF is rendered to a JPEG in the
     * cache folder; any other file is taken as one image. {@code progress}, when it is a
     * MutableLiveData, hears the index of each page done. With {@code putInCache} the entries are
     * also stored in the cache. A file that cannot be read gives no entry.
     */
    @SuppressWarnings("unchecked")
    public static List<CacheEntry> toCacheEntries(List<FileData> files, Object progress, boolean putInCache) {
        List<CacheEntry> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        int index = 0;
        for (FileData file : files) {
            String path = file == null ? null : file.getFullPath();
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            List<String> images = path.toLowerCase(Locale.ROOT).endsWith(".pdf")
                    ? renderPdf(new File(path)) : java.util.Collections.singletonList(path);
            for (String image : images) {
                CacheEntry entry = new CacheEntry(ENTRY_LIFETIME);
                entry.setFilePath(image);
                if (putInCache) {
                    CacheManager.getInstance().getCache().put(entry);
                }
                result.add(entry);
                if (progress instanceof MutableLiveData) {
                    ((MutableLiveData<Integer>) progress).postValue(index);
                }
                index++;
            }
        }
        return result;
    }

    private static List<String> renderPdf(File pdf) {
        List<String> pages = new ArrayList<>();
        File dir = CacheManager.getInstance().getCacheDir();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    float scale = (float) PAGE_MAX_SIDE / Math.max(page.getWidth(), page.getHeight());
                    int width = Math.max(1, Math.round(page.getWidth() * scale));
                    int height = Math.max(1, Math.round(page.getHeight() * scale));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    File out = new File(dir, "pdf_page_" + UUID.randomUUID() + ".jpg");
                    try (OutputStream stream = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    } finally {
                        bitmap.recycle();
                    }
                    pages.add(out.getAbsolutePath());
                }
            }
        } catch (IOException | RuntimeException e) {
            // A damaged or locked PDF gives the pages rendered so far.
        }
        return pages;
    }
}
