/*
 * Turns PDF files, given by path or content Uri, into one image file per page and registers each
 * image as a non-persistent CacheManager entry. Two engines exist. The PDF module is used when the
 * remote parameter "cd_camera_pdf_engine_type" is "1" and the module is installed and not legacy,
 * and it writes the images itself. Otherwise Android's PdfRenderer draws each page to a bitmap,
 * which is compressed and written to the "common" TempImageSaver directory. The process-node
 * factories wrap the conversion for a pipeline, and the module-preparation node outputs the
 * Boolean those nodes take in. Progress goes out through ValueCallback count holders as page
 * counts.
 */
package app.pdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.filepicker.BookInfoTask;
import com.alrivik.feature.filepicker.camera.file.DownloadPageView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PdfModuleManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import webcache.BitmapCompressor;
import app.files.FileUtils2;
import appcontext.AppContextHolder;
import appenv.ScreenInfo;
import app.io.IoUtils;
import liveevent.ClickCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class PdfImageUtils {
    /**
     * Sums the list sizes over all files; a null map or a null list counts as zero, so lists of 2
     * and 3 pages plus one null list give 5.
     */
    static int countPages(Map<FileData, List<CacheEntry2.CacheEntry>> pageListMap) {
            int count = 0;
            if (pageListMap != null) {
                for (List<CacheEntry2.CacheEntry> pageList : pageListMap.values()) {
                    if (pageList != null) {
                        count += pageList.size();
                    }
                }
            }
            return count;
        }

    /**
     * Blocks the calling thread until the ModuleInstallResolver future completes, but its result
     * is only logged and any failure is swallowed. Conversion goes ahead either way, because
     * pdfPathToImages checks the module state itself.
     */
    @WorkerThread
    public static List<CacheEntry2.CacheEntry> createPdfImageCache(List<FileData> fileRecords, ClickCallback<Integer> clickCallback, boolean isOriginal) {
        ULog.w("pdf—utils", "createPdf2ImageCache");
        Future<Boolean> promise = CallbackToFutureAdapter.getFuture(new ModuleInstallResolver());
        boolean promiseResult = false;
        try {
            promiseResult = promise.get();
            ULog.w("pdf—utils", "is Pdf module install = " + promiseResult);
        } catch (Exception ignored) {
        }

        // Shared with the count callbacks so that they report a total across files. It is extended
        // only after a file finishes, so during a file its size counts just the earlier files.
        final List<CacheEntry2.CacheEntry> pageList = new ArrayList<>();
        for (FileData fileRecord : fileRecords) {
            List<CacheEntry2.CacheEntry> list;
            if (fileRecord.getImageUri() != null) {
                // Passing false for isPdfModule skips the ".pdf" name check in the path branch.
                list = pdfUriToImages(fileRecord.getImageUri(), new PdfImageCountCallback(clickCallback, pageList), isOriginal, false);
            } else {
                list = pdfPathToImages(fileRecord.getFullPath(), new PdfFileCountCallback(clickCallback, pageList), isOriginal, false);
            }
            pageList.addAll(list);
        }
        return pageList;
    }

    /**
     * Builds a "pdf_to_image" node that converts the records one after another and hands one flat
     * page list to the result callback once all files are done. When downloadPageView is given, it
     * is told before and after each file.
     */
    public static IProcessNode<Boolean, List<CacheEntry2.CacheEntry>, Object> createPdfToImageNode(final List<FileData> fileRecords, final ClickCallback<Integer> clickCallback, final boolean isOriginal, final DownloadPageView downloadPageView) {
        return new IProcessNode<Boolean, List<CacheEntry2.CacheEntry>, Object>("pdf_to_image") {

            @Override
            @RequiresApi(21)
            protected void processInner(@NonNull NodeContext<Object> context, Boolean in, @NonNull ResultCallback<List<CacheEntry2.CacheEntry>, Object> resultCallback) {
                final List <CacheEntry2.CacheEntry > pageList = new ArrayList<>();
                for (int i = 0; i < fileRecords.size(); i++) {
                    FileData fileRecord = fileRecords.get(i);
                    if (downloadPageView != null) {
                        // The index passed here is the record's position in fileRecords, not a
                        // page number.
                        downloadPageView.onConvertStart(fileRecord.getSize(), fileRecord.getFullPath(), i);
                    }
                    List<CacheEntry2.CacheEntry> list;
                    if (fileRecord.getImageUri() != null) {
                        list = pdfUriToImages(fileRecord.getImageUri(), new PdfImageCountCallback(clickCallback, pageList), isOriginal, true);
                    } else {
                        list = pdfPathToImages(fileRecord.getFullPath(), new PdfFileCountCallback(clickCallback, pageList), isOriginal, true);
                    }
                    int pageCount = list.size();
                    if (downloadPageView != null) {
                        // Success is reported as true with an empty message whatever the page
                        // count, including zero pages.
                        downloadPageView.onConvertFinish(true, "", i, pageCount);
                    }
                    // Tags each page with its source path, its 0-based position within the file
                    // and that file's page count. A 3-page file gives indexes 0, 1 and 2, each
                    // with total 3.
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setSourcePath(fileRecord.getFullPath());
                        list.get(j).setIndex(j);
                        list.get(j).setTotal(pageCount);
                    }
                    pageList.addAll(list);
                }
                resultCallback.onResult(true, context, pageList);
            }
        }.setEnableCacheOutput(true);
    }

    /**
     * Builds a "pdf_to_image" node that keeps each file's pages separate in a map keyed by its
     * record. Because this is a HashMap, a record equal to an earlier one replaces that record's
     * list.
     */
    public static IProcessNode<Boolean, Map<FileData, List<CacheEntry2.CacheEntry>>, Object> createPdfToImageMapNode(final List<FileData> fileRecords, final ClickCallback<Integer> clickCallback, final boolean isOriginal) {
        return new IProcessNode<Boolean, Map<FileData, List<CacheEntry2.CacheEntry>>, Object>("pdf_to_image") {

            @Override
            @RequiresApi(21)
            protected void processInner(@NonNull NodeContext<Object> context, Boolean in, @NonNull ResultCallback<Map<FileData, List<CacheEntry2.CacheEntry>>, Object> resultCallback) {
                final Map<FileData, List<CacheEntry2.CacheEntry>> cacheEntrys = new HashMap();
                for (FileData fileRecord : fileRecords) {
                    List<CacheEntry2.CacheEntry> list = new ArrayList<>();
                    if (fileRecord.getImageUri() != null) {
                        list.addAll(pdfUriToImages(fileRecord.getImageUri(), new FileMapCountCallback(clickCallback, cacheEntrys), isOriginal, true));
                    } else {
                        list.addAll(pdfPathToImages(fileRecord.getFullPath(), new FileMapCountCallback(clickCallback, cacheEntrys), isOriginal, true));
                    }
                    cacheEntrys.put(fileRecord, list);
                }
                resultCallback.onResult(true, context, cacheEntrys);
            }
        }.setEnableCacheOutput(true);
    }

    /**
     * Builds a node that makes the PDF module ready. When the engine parameter is not "1", the
     * module is not needed and success is reported at once.
     */
    public static IProcessNode<Object, Boolean, Object> createPdfModuleNode() {
        return new IProcessNode<Object, Boolean, Object>("prepare_pdf_module") {

            @Override
            protected void processInner(@NonNull NodeContext<Object> context, Object in, @NonNull ResultCallback<Boolean, Object> resultCallback) {
                if (!TextUtils.equals("1", CMSService.getInstance().getParamConfig("cd_camera_pdf_engine_type", "1"))) {
                    resultCallback.onResult(true, context, true);
                    return;
                }
                // An install is started both when the module is missing and when one is already
                // running. The node's result comes from the listener, true on onSuccess and false
                // on onFail, and progress and stage updates are ignored.
                if (!PdfModuleManager.getInstance().isModuleInstall() || PdfModuleManager.getInstance().isInstalling()) {
                    PdfModuleManager.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                        @Override
                        public void onProgress(float progress, String rid) {
                        }

                        public void onStage(int stage) {
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            resultCallback.onResult(false, context, false);
                        }

                        @Override
                        public void onSuccess() {
                            resultCallback.onResult(true, context, true);
                        }
                    }, false);
                } else {
                    resultCallback.onResult(true, context, true);
                }
            }
        };
    }

    /**
     * Opens the Uri read-only through the ContentResolver and always uses PdfRenderer; isPdfModule
     * is not read. Any Throwable, such as a Uri that cannot be opened, leaves the list empty or
     * holding the pages rendered so far.
     */
    public static List<CacheEntry2.CacheEntry> pdfUriToImages(Uri uri, ValueCallback<Integer> countHolder, boolean isOriginal, boolean isPdfModule) {
        System.currentTimeMillis();
        List<CacheEntry2.CacheEntry> cacheEntrys = new ArrayList<>();
        try {
            renderPdfPages(countHolder, isOriginal, cacheEntrys, AppContextHolder.getContext().getContentResolver().openFileDescriptor(uri, "r"));
        } catch (Throwable throwable) {
        }
        System.currentTimeMillis();
        return cacheEntrys;
    }

    @WorkerThread
    public static List<CacheEntry2.CacheEntry> pdfPathToImages(String filePath, ValueCallback<Integer> countHolder, boolean isOriginal, boolean isPdfModule) {
        System.currentTimeMillis();
        ParcelFileDescriptor descriptor;
        List<CacheEntry2.CacheEntry> cacheEntrys = new ArrayList<>();
        File file = new File(filePath);
        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            return cacheEntrys;
        }
        if (isPdfModule && !file.getName().toLowerCase().endsWith("pdf")) {
            return cacheEntrys;
        }
        // The module route needs all of these: parameter "1", module installed, no install
        // running, and a module that is not LegacyPdfModule. Otherwise it falls through to
        // PdfRenderer.
        if (TextUtils.equals("1", CMSService.getInstance().getParamConfig("cd_camera_pdf_engine_type", "1")) && PdfModuleManager.getInstance().isModuleInstall() && !PdfModuleManager.getInstance().isInstalling()) {
            if (!(PdfModuleManager.getInstance().getModule() instanceof PdfModuleManager.LegacyPdfModule)) {
                TempImageSaver saver = TempImageSaver.getInstance("common");
                DisplayMetrics metrics = ScreenInfo.metrics;
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                // The output directory is the TempImageSaver "common" directory, and the larger of
                // the screen width and height is passed along with the count holder, which the
                // module is given to report pages.
                List<String> paths = ((IPDFViewerModule) PdfModuleManager.getInstance().getModule()).getImageFromPdf(file.getPath(), saver.getSaveDir(), 700L, Math.max(heightPixels, widthPixels), isOriginal, 2000L, countHolder);
                // A null path list gives an empty result. There is no PdfRenderer fallback in that
                // case, because the method returns from this branch.
                if (paths != null) {
                    for (String path : paths) {
                        CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
                        cacheEntry.setFilePath(path);
                        cacheEntry.setPersistent(false);
                        cacheEntry.setImageSource(ImageSourceCacher.createImageSource(""));
                        CacheManager.getInstance().getCache().put(cacheEntry);
                        cacheEntrys.add(cacheEntry);
                    }
                }
                System.currentTimeMillis();
                return cacheEntrys;
            }
        }
        try {
            // The descriptor is handed to renderPdfPages, which closes it, so it is not closed
            // here.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderPdfPages(countHolder, isOriginal, cacheEntrys, descriptor);
        } catch (Throwable throwable) {
        }
        System.currentTimeMillis();
        return cacheEntrys;
    }

    /**
     * The module is cast to IPDFViewerModule. Any failure, including a failed cast or an
     * unopenable Uri, gives 0, and the descriptor is closed in finally in every case.
     */
    public static int getPdfPageCountFromUri(Uri uri) {
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = AppContextHolder.getContext().getContentResolver().openFileDescriptor(uri, "r");
            return ((IPDFViewerModule) PdfModuleManager.getInstance().getModule()).getPDFPageCount(descriptor);
        } catch (Throwable e) {

        } finally {
            if (descriptor != null) {
                IoUtils.safeClose(descriptor);
            }
        }
        return 0;
    }

    @SuppressLint({"NewApi"})
    public static int getPdfPageCount(String filepath) {
        File file = new File(filepath);
        int pageCount = 0;
        if (!TextUtils.isEmpty(filepath) && file.exists() && file.getName().toLowerCase().endsWith("pdf")) {
            try {
                pageCount = ((IPDFViewerModule) PdfModuleManager.getInstance().getModule()).getPDFPageCount(filepath);
            } catch (Exception e) {
            }
        }
        return pageCount;
    }

    @SuppressLint({"NewApi"})
    public static int getPdfPageCountWithStats(String filepath, @Nullable HashMap<String, String> stats) {
        File file = new File(filepath);
        int pageCount = 0;
        if (TextUtils.isEmpty(filepath) || !file.exists()) {
            if (BookInfoTask.isUriPath(filepath)) {
                pageCount = getPdfPageCountFromUri(Uri.parse(filepath));
            }
        } else {
            try {
                pageCount = ((IPDFViewerModule) PdfModuleManager.getInstance().getModule()).getPDFPageCount(filepath, stats);
            } catch (Exception e) {
                if (stats != null)
                    stats.put("pdf_count_error", e.getMessage());
            }
        }
        return pageCount;
    }

    /**
     * Renders every page of the descriptor into cacheEntrys and reports cacheEntrys.size() after
     * each page. Callers pass a fresh list, so that is the page count for this file so far. The
     * renderer and the descriptor are always closed on exit, so the descriptor cannot be reused
     * afterwards.
     */
    protected static List<CacheEntry2.CacheEntry> renderPdfPages(ValueCallback<Integer> countHolder, boolean isOriginal, List<CacheEntry2.CacheEntry> cacheEntrys, ParcelFileDescriptor descriptor) {
        PdfRenderer.Page page = null;
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(descriptor);
            int pageNum = renderer.getPageCount();
            if (pageNum > 0) {
                // One Canvas is reused for every page; renderPageToImage points it at each new
                // bitmap.
                Canvas canvas = new Canvas();
                TempImageSaver imageSaver = TempImageSaver.getInstance("common");
                for (int index = 0; index < pageNum; index++) {
                    try {
                        System.currentTimeMillis();
                        page = renderer.openPage(index);
                        int pdfWidth = page.getWidth();
                        int pdfHeight = page.getHeight();
                        // Pages with a zero width or height are skipped without a count update.
                        // This check also rules out the division by pdfWidth below.
                        if (pdfWidth == 0 || pdfHeight == 0) {
                            page.close();
                            page = null;
                        } else {

                            DisplayMetrics metrics = ScreenInfo.metrics;
                            int widthPixels = metrics.widthPixels;
                            int heightPixels = metrics.heightPixels;
                            // The ratio uses integer division. A 1000x3500 page gives 3 and
                            // renders normally. A 1000x4000 page gives 4, and on a 1080x2400
                            // screen its 4000 height exceeds 2400, so it takes the tall-page
                            // branch.
                            if ((pdfHeight / pdfWidth <= 3) || (pdfHeight <= Math.max(heightPixels, widthPixels))) {
                                cacheEntrys.add(renderPageToImage(pdfWidth, pdfHeight, canvas, page, imageSaver, isOriginal));
                                countHolder.onReceiveValue(cacheEntrys.size());
                            } else {
                                // Very tall pages are scaled down to a width of 700
                                if (pdfWidth > 700) {
                                    // For example, a 1000x4000 page gets ratio 0.7 and becomes
                                    // 700x2800; pages already 700 wide or narrower keep their
                                    // size.
                                    float ratio = (float) 700f / pdfWidth;
                                    pdfWidth = 700;
                                    pdfHeight = (int) (pdfHeight * ratio);
                                }
                                cacheEntrys.add(renderPageToImage(pdfWidth, pdfHeight, canvas, page, imageSaver, isOriginal));
                                countHolder.onReceiveValue(cacheEntrys.size());
                            }
                            IoUtils.closeQuietly(page);
                            System.currentTimeMillis();
                        }
                    } catch (Exception ignored) {
                        // The first page that fails ends the loop, and the pages rendered before
                        // it are kept.
                        break;
                    } finally {
                        IoUtils.closeQuietly(page);
                    }
                }
            }
        } catch (Exception ignored) {
            // If the renderer cannot be created, for instance for a file that is not a PDF, the
            // list is returned as it came in.
            return cacheEntrys;
        } finally {
            IoUtils.closeQuietly(renderer);
            IoUtils.safeClose(descriptor);
        }
        return cacheEntrys;
    }

    /**
     * Renders one page to a new file and returns its cache entry. With isOriginal set, the page is
     * enlarged so that its longer side reaches 2000. For example, 600x800 is scaled by 2.5 to
     * 1500x2000. A page whose longer side is already 2000 or more is left unchanged, since this
     * step never shrinks.
     */
    private static CacheEntry2.CacheEntry renderPageToImage(int pdfWidth, int pdfHeight, Canvas canvas, PdfRenderer.Page page, TempImageSaver imageSaver, boolean isOriginal) throws IOException {
        int minLen = 2000;
        if (isOriginal && Math.max(pdfHeight, pdfWidth) < minLen) {
            float scale = minLen / (float) Math.max(pdfHeight, pdfWidth);
            pdfHeight = (int) (pdfHeight * scale);
            pdfWidth = (int) (pdfWidth * scale);
        }
        Bitmap bmp = BitmapFactoryUtils.createBitmap(pdfWidth, pdfHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bmp);
        // The bitmap is filled with white before rendering so that transparent areas of the page
        // come out white.
        canvas.drawColor(Color.WHITE);
        page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        String filename = imageSaver.createFilePath();
        // The bitmap is compressed with BitmapCompressor at 0.85, then written to a fresh path
        // from the saver, replacing any existing file.
        byte[] bytes = BitmapCompressor.compress(bmp, 0.85f, true);
        File imageFile = new File(filename);
        FileUtils2.writeBytes(imageFile, bytes, false);
        CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(86400000L);
        cacheEntry.setFilePath(imageFile.getAbsolutePath());
        cacheEntry.setPersistent(false);
        cacheEntry.setImageSource(ImageSourceCacher.createImageSource(""));
        CacheManager.getInstance().getCache().put(cacheEntry);
        return cacheEntry;
    }
}
