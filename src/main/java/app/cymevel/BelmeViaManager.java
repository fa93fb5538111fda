/*
 * Runs a cloud import. It opens the cloud file selector for images or PDFs and checks the image
 * count, then turns the chosen files into paths and counts PDF pages on a worker thread. Back on
 * the UI thread, PDFs go to the scan module as a message, and images go to the camera scan flow
 * through a short-lived image cache. The static importing flag admits one import at a time, and
 * requestId tags each attempt so that callbacks from a cancelled or superseded attempt are
 * dropped. Failures end in a toast.
 */
package app.cymevel;

import com.bririlin.skbase.belmevia.SKCloudFileSelectorMode;
import com.bririlin.skbase.belmevia.SKCloudFileSelectorStatus;
import com.bririlin.skbase.belmevia.SKCloudFileType;
import com.bririlin.skbase.belmevia.SKBelmeViaScene;
import com.alrivik.feature.filepicker.camera.image.CameraOpenAdapter;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import pdfutil.PageCounter;

import belmevia.SelectorRequest;
import belmevia.SelectorResult;
import belmevia.FileSelectors;

import scandoc.ImportStats;
import scandoc.MessagePayload;

import messagecode.MessageCodes;

import app.belmevia.CloudImporter;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 负责“网盘导入”场景：拉起云盘选择器 ->（PDF 页数限制）-> 分发给扫描模块。
 * <p>
 * 通过 importing + requestId 区分“当前请求”，忽略过期的回调。
 */
public final class BelmeViaManager {
    /**
     * Set while an import is running; pickCloudFiles claims it with compareAndSet.
     */
    private static final AtomicBoolean importing = new AtomicBoolean(false);
    /**
     * Bumped by each new pick and by cancelImport; a callback carrying an older value counts as
     * stale.
     */
    private static final AtomicLong requestId = new AtomicLong(0);

    /**
     * 拉起云盘文件选择器：图片/PDF。
     */
    public static void pickCloudFiles() {
        // While another import holds the flag, this call does nothing.
        if (!importing.compareAndSet(false, true)) return;

        // The image limit comes from remote config, 500 when unset, and onSelectionResult later
        // enforces it through the request.
        int maxCount = BelmeViaUrls.getMaxImageCount();
        SelectorRequest request = new SelectorRequest(SKBelmeViaScene.HOME,
                SKCloudFileSelectorMode.PDF_IMAGE, SKCloudFileType.IMAGE, maxCount, 50);

        // The id is taken only after the flag is claimed, so this attempt's callbacks can be
        // matched against it.
        long currentRequestId = requestId.incrementAndGet();
        // Shared by the selector callback and the start-failure path below, so whichever runs
        // first handles the outcome and the other does nothing.
        AtomicBoolean callbackHandled = new AtomicBoolean(false);
        boolean started = FileSelectors.select(request, result ->
                onSelectionResult(callbackHandled, request, currentRequestId, result));
        // When the selector could not start, the import ends here with the failure toast, unless
        // the callback already ran and claimed the handling.
        if (!started && callbackHandled.compareAndSet(false, true)) {
            finishImport(currentRequestId, true);
        }
    }

    /**
     * Bumping the id makes in-flight callbacks fail isCurrentRequest, even if a later pick sets
     * the flag again; clearing the flag lets that next pick start.
     */
    public static void cancelImport() {
        requestId.incrementAndGet();
        importing.set(false);
        FileSelectors.cancel();
    }

    /**
     * Selector callback: sends the outcome to a silent release, the failure toast, the count-limit
     * toast or the background import.
     */
    public static void onSelectionResult(AtomicBoolean callbackHandled, SelectorRequest request, long currentRequestId, SelectorResult result) {
        // Only the first delivery for an attempt is processed; repeats, and deliveries after the
        // start-failure path, are dropped.
        if (!callbackHandled.compareAndSet(false, true)) return;
        // Results for a cancelled or superseded request return without touching the flag, which is
        // already clear or belongs to the newer request.
        if (!isCurrentRequest(currentRequestId)) return;

        // A user cancel only frees the flag, with no toast.
        if (result.getStatus() == SKCloudFileSelectorStatus.CANCEL) {
            releaseLock(currentRequestId);
            return;
        }
        // Any other non-success status, a missing type or an empty file list fails the import; the
        // toast is suppressed only when the message is "download_failed".
        if (result.getStatus() != SKCloudFileSelectorStatus.SUCCESS
                || result.getFileType() == null || result.getFiles().isEmpty()) {
            finishImport(currentRequestId, !"download_failed".equals(result.getMessage()));
            return;
        }
        // Example: with a limit of 500, picking 501 images shows the count toast with 500 and
        // stops before scanAndImport runs; PDFs skip this check and are limited by pages instead.
        int imageLimit = request.getMaxCount();
        if (result.getFileType() == SKCloudFileType.IMAGE && result.getFiles().size() > imageLimit) {
            showCountExceeded(currentRequestId, SKCloudFileType.IMAGE, imageLimit);
            return;
        }
        // Importing the files and counting PDF pages run off the UI thread.
        ThreadManager.execute(() -> scanAndImport(result, currentRequestId, imageLimit));
    }

    /**
     * Worker-thread step: gets paths for the selected files from CloudImporter, totals PDF pages,
     * then posts everything to importFiles on the UI thread.
     */
    public static void scanAndImport(SelectorResult result, long currentRequestId, int maxCount) {
        List<String> paths = CloudImporter.importFiles(result.getFiles(), result.getFileType());
        int pdfPageCount = 0;
        if (paths != null && result.getFileType() == SKCloudFileType.PDF) {
            // 累计 PDF 页数，超过 50 页时记为 51，无法读取页数时记为 -1
            for (String path : paths) {
                int pageCount = PageCounter.countPages(path);
                if (pageCount <= 0) {
                    pdfPageCount = -1;
                    break;
                }
                // The limit is tested before adding, so the sum never overshoots: with 30 pages
                // then 25 pages, 30 > 25 and the total becomes 51; with 30 then 20, 30 > 30 is
                // false and the total reaches exactly 50, which passes.
                if (pdfPageCount > 50 - pageCount) {
                    pdfPageCount = 51;
                    break;
                }
                pdfPageCount += pageCount;
            }
        }
        final int finalPdfPageCount = pdfPageCount;
        // The request id travels along, so importFiles can drop the result if the import was
        // cancelled or replaced in the meantime.
        ThreadManager.runOnUiThread(() -> importFiles(currentRequestId, paths, result, finalPdfPageCount, maxCount));
    }

    /**
     * UI-thread step: checks the paths and page total, then dispatches the files and releases the
     * flag.
     */
    public static void importFiles(long currentRequestId, List<String> paths, SelectorResult result, int pdfPageCount, int maxCount) {
        // Stale results are dropped silently.
        if (!isCurrentRequest(currentRequestId)) return;
        // If CloudImporter returned no paths, the import fails with the toast.
        if (paths == null || paths.isEmpty()) {
            finishImport(currentRequestId, true);
            return;
        }
        // Any total above 50, including the 51 marker, shows the page-limit toast with 50.
        if (result.getFileType() == SKCloudFileType.PDF && pdfPageCount > 50) {
            showCountExceeded(currentRequestId, SKCloudFileType.PDF, 50);
            return;
        }
        // With at least one path, the loop leaves only -1 here, meaning a page count could not be
        // read, so this ends with the failure toast.
        if (result.getFileType() == SKCloudFileType.PDF && pdfPageCount <= 0) {
            finishImport(currentRequestId, true);
            return;
        }

        boolean success;
        // PDFs go to the scan module as a message carrying the paths and scan parameters, and this
        // branch counts as success once the message is sent.
        if (result.getFileType() == SKCloudFileType.PDF) {
            ImportStats.recordFileCount(paths.size());
            MessagePayload messgePayload = new MessagePayload();
            messgePayload.filePaths = paths;
            messgePayload.params = buildScanParams();
            messenger.MessageCenter.getInstance().sendMessage(MessageCodes.IMPORT_PDF, 0, 0, messgePayload);
            success = true;
        } else {
            // Each image gets a cache entry with a ten-minute lifetime (10 * 60 * 1000 = 600000
            // ms), a fresh id and the cloud source tag before the whole list goes to the camera
            // scan flow with the same image limit.
            ArrayList<CacheEntry.CacheImageEntry> values = new ArrayList<>(paths.size());
            for (String path : paths) {
                CacheEntry.CacheImageEntry entry = new CacheEntry.CacheImageEntry(10 * 60 * 1000L);
                entry.setId(ImageSourceCacher.generateId(""));
                entry.setCreateTime(System.currentTimeMillis());
                entry.setLifetime(10 * 60 * 1000L);
                entry.setFilePath(path);
                entry.setSource("cloud_alvania");
                CacheManager.getInstance().getImageCache().put(entry);
                values.add(entry);
            }
            CameraOpenAdapter.setSource("meltabex");
            // Here success is whatever the camera dispatch reports.
            success = CameraOpenAdapter.dispatchCameraAction(values, "scan_document", maxCount, buildScanParams(), "", null);
        }
        // The flag is freed before any toast in both branches, so a new import can start right
        // after dispatch.
        releaseLock(currentRequestId);
        if (!success) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(com.bririlin.browser.R.string.sk_cloud_import_failed), 0);
        }
    }

    /**
     * Builds a new map on each call, holding the fixed entry, tab and source values that the scan
     * flow receives for cloud imports.
     */
    private static Map<String, Object> buildScanParams() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("entry", "scan_king_home");
        values.put("page_entry", "main");
        values.put("auto_filter", "1");
        values.put("subtab", "scan_document");
        values.put("import_source", "cloud_alvania");
        return values;
    }

    /**
     * Does nothing for a stale id; otherwise frees the flag and formats count into the type's
     * limit message, for example 50 for PDF pages or the configured image limit.
     */
    private static void showCountExceeded(long currentRequestId, SKCloudFileType fileType, int count) {
        if (!isCurrentRequest(currentRequestId)) return;
        releaseLock(currentRequestId);
        int resId = fileType == SKCloudFileType.PDF ? com.bririlin.browser.R.string.sk_cloud_import_pdf_page_count_exceeded : com.bririlin.browser.R.string.sk_cloud_import_image_count_exceeded;
        ToastManager.getInstance().showCommonToast(String.format(ResourceUtil.getString(resId), count), 0);
    }

    /**
     * Ends a failed or empty attempt: frees the flag if the attempt is still current, then shows
     * the generic failure toast when asked.
     */
    private static void finishImport(long currentRequestId, boolean showToast) {
        if (!isCurrentRequest(currentRequestId)) return;
        releaseLock(currentRequestId);
        if (showToast) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(com.bririlin.browser.R.string.sk_cloud_import_failed), 0);
        }
    }

    /**
     * Current means an import is running and no newer pick or cancel has moved the id on.
     */
    private static boolean isCurrentRequest(long currentRequestId) {
        return importing.get() && requestId.get() == currentRequestId;
    }

    /**
     * Clears the flag only for the request that still owns the id, so a late call from an older
     * attempt cannot free a newer import's flag.
     */
    private static void releaseLock(long currentRequestId) {
        if (requestId.get() == currentRequestId) {
            importing.set(false);
        }
    }
}
