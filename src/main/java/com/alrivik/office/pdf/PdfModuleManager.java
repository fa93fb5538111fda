/*
 * Loads the "pdfviewer" split module through AbsSplitLoader, naming its implementation class and
 * giving LegacyPdfModule as the empty implementation. A volatile installing flag is raised for the
 * length of the installModule call and lowered in its finally block and on module init success.
 * The legacy module opens files read-only with PdfRenderer and draws a page onto a white ARGB
 * bitmap at a computed scale. It then compresses that bitmap to JPEG. Failures come back as null,
 * 0 or the pages done so far, never as exceptions.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.alrivik.bundle.AbsSplitLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the PDF feature module. Until it is installed (and when the app has none) the legacy
 * module stands in: it reads page counts and renders pages with the system's PdfRenderer, and
 * has no document viewer.
 */
public final class PdfModuleManager extends AbsSplitLoader {

    private static final String MODULE_NAME = "pdfviewer";
    private static final String MODULE_IMPL_CLASS = "com.alrivik.office.pdf.module.PDFViewerModuleImpl";

    private static final PdfModuleManager INSTANCE = new PdfModuleManager();

    private final LegacyPdfModule legacyModule = new LegacyPdfModule();
    /**
     * Volatile, so isInstalling called on another thread sees the value installModule set.
     */
    private volatile boolean installing;

    private PdfModuleManager() {
    }

    public static PdfModuleManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    protected String getModuleImplClass() {
        return MODULE_IMPL_CLASS;
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return legacyModule;
    }

    @Override
    protected void initModuleSuccess() {
        // A successful init clears the flag as well.
        installing = false;
    }

    /** Whether an install is running. */
    public boolean isInstalling() {
        return installing;
    }

    @Override
    public void installModule(InstallCallback callback, boolean force) {
        // The flag covers only the super call; the finally clears it even when that call throws.
        installing = true;
        try {
            super.installModule(callback, force);
        } finally {
            installing = false;
        }
    }

    /** The stand-in module on the system's PdfRenderer; it has no viewer and no engine to start. */
    public static final class LegacyPdfModule implements IPDFViewerModule {

        @Override
        public void preInitCore() {
            // PdfRenderer needs no start-up.
        }

        @Override
        public AbsPDFViewerWrapper createPDFViewerWrapper(Activity activity, Intent intent, AbsPDFViewerWrapper.WrapperCallback callback) {
            // Null tells callers that this module has no viewer.
            return null;
        }

        @Override
        public byte[] getPDFPageThumbnailData(String filePath, int pageIndex, int w, int h) {
            // A zero or negative box gives no image, rather than a scale of 0 or infinity.
            if (w <= 0 || h <= 0) {
                return null;
            }
            try (ParcelFileDescriptor descriptor = open(filePath);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                // An index out of range returns null before openPage, which would throw for it.
                if (pageIndex < 0 || pageIndex >= renderer.getPageCount()) {
                    return null;
                }
                Bitmap bitmap;
                try (PdfRenderer.Page page = renderer.openPage(pageIndex)) {
                    // Fits the page inside w x h and keeps its aspect. A 612x792 page in 300x300
                    // gives min(0.490, 0.379) = 0.379, which makes 232x300.
                    float scale = Math.min((float) w / page.getWidth(), (float) h / page.getHeight());
                    bitmap = render(page, scale);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Quality 85. Only the bytes are returned, so the bitmap is recycled right after.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bitmap.recycle();
                return out.toByteArray();
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        @Override
        public List<String> getImageFromPdf(String filePath, String saveDir, long minSide, int maxSide, boolean isOriginal,
                                            long pageTimeoutMs, ValueCallback<Integer> countHolder) {
            List<String> paths = new ArrayList<>();
            File dir = new File(saveDir);
            // If the folder cannot be made, an empty list is returned and no page is rendered.
            if (!dir.exists() && !dir.mkdirs()) {
                return paths;
            }
            try (ParcelFileDescriptor descriptor = open(filePath);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                int count = renderer.getPageCount();
                for (int i = 0; i < count; i++) {
                    long start = SystemClock.elapsedRealtime();
                    Bitmap bitmap;
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        bitmap = render(page, pageScale(page, minSide, maxSide, isOriginal));
                    }
                    // Files are named by zero-based index, so a second run into the same saveDir
                    // overwrites the images of the first.
                    File out = new File(dir, "pdf_page_" + i + ".jpg");
                    try (FileOutputStream stream = new FileOutputStream(out)) {
                        // Originals are written at quality 95, others at 85. The finally recycles
                        // the bitmap even when the write fails.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, isOriginal ? 95 : 85, stream);
                    } finally {
                        bitmap.recycle();
                    }
                    paths.add(out.getAbsolutePath());
                    if (countHolder != null) {
                        // The callback hears the running count after each page is written: 1, 2, 3
                        // and so on.
                        countHolder.onReceiveValue(paths.size());
                    }
                    // A page that took too long stops the rest; the pages done so far are kept.
                    if (pageTimeoutMs > 0 && SystemClock.elapsedRealtime() - start > pageTimeoutMs) {
                        // The timed span includes writing the file, and the slow page is already
                        // in the list.
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A failure midway still returns the pages written before it.
                return paths;
            }
            return paths;
        }

        @Override
        public int getPDFPageCount(ParcelFileDescriptor descriptor) {
            if (descriptor == null) {
                // A null descriptor counts as 0 pages, the same value any failure gives.
                return 0;
            }
            try {
                // The renderer is not closed: closing it would close the caller's descriptor.
                PdfRenderer renderer = new PdfRenderer(descriptor.dup());
                int count = renderer.getPageCount();
                // Closing the renderer closes the duplicate it was given; the caller's descriptor
                // stays open.
                renderer.close();
                return count;
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }

        @Override
        public int getPDFPageCount(String filePath) {
            try (ParcelFileDescriptor descriptor = open(filePath);
                 PdfRenderer renderer = new PdfRenderer(descriptor)) {
                return renderer.getPageCount();
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }

        @Override
        public int getPDFPageCount(String filePath, HashMap<String, String> stats) {
            long start = SystemClock.elapsedRealtime();
            // Stats get the engine name and the elapsed ms, such as "legacy" and "12", even when
            // the count is 0 after a failure.
            int count = getPDFPageCount(filePath);
            if (stats != null) {
                stats.put("pdf_count_engine", "legacy");
                stats.put("pdf_count_cost", String.valueOf(SystemClock.elapsedRealtime() - start));
            }
            return count;
        }

        private static ParcelFileDescriptor open(String filePath) throws IOException {
            // A missing file throws FileNotFoundException, an IOException, which each caller
            // catches.
            return ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private static float pageScale(PdfRenderer.Page page, long minSide, int maxSide, boolean isOriginal) {
            float shorter = Math.min(page.getWidth(), page.getHeight());
            float longer = Math.max(page.getWidth(), page.getHeight());
            // PDF points are 1/72 inch; originals render at twice that.
            float scale = isOriginal ? 2f : 1f;
            // Raises the scale so the shorter side reaches minSide. For a 612x792 page with
            // minSide 1000, scale becomes 1.634 and the longer side 1294.
            if (minSide > 0 && shorter * scale < minSide) {
                scale = minSide / shorter;
            }
            // The cap runs after the minimum, so it wins when both cannot hold. With maxSide 1200
            // the example above becomes 1200/792 = 1.515, which makes 927x1200. Originals are
            // never capped.
            if (!isOriginal && maxSide > 0 && longer * scale > maxSide) {
                scale = maxSide / longer;
            }
            return scale;
        }

        private static Bitmap render(PdfRenderer.Page page, float scale) {
            // Each side is at least 1 pixel, so createBitmap never gets a zero size at tiny
            // scales.
            int width = Math.max(1, Math.round(page.getWidth() * scale));
            int height = Math.max(1, Math.round(page.getHeight() * scale));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The page is drawn over this white fill, which gives it a background, since JPEG
            // keeps no transparency.
            bitmap.eraseColor(Color.WHITE);
            // A null clip and transform draw the whole page across the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }
}
