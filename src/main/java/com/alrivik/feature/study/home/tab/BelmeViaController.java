/*
 * Runs one cloud-file import at a time for the capture screen. startImport opens the file
 * selector, ImportSelectorCallback passes its result to handleSelectorResult, handleSelectedFiles
 * copies the files in on a worker thread, and handleImageResult or finishPagedImport hand them to
 * BelmeViaHelper on the UI thread. Two shared atomics hold the state: importing marks that a
 * request is running, and requestId numbers each request. Each later step checks that its captured
 * id is still current, and before showing also that the same sub tab is still selected, so
 * cancelled or superseded requests delete their imported files and exit quietly.
 */
package com.alrivik.feature.study.home.tab;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.bririlin.skbase.belmevia.SKCloudFileSelectorMode;
import com.bririlin.skbase.belmevia.SKCloudFileSelectorStatus;
import com.bririlin.skbase.belmevia.SKCloudFileType;
import com.bririlin.skbase.belmevia.SKBelmeViaScene;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.belmevia.CloudImporter;

import belmevia.FileSelectors;
import belmevia.SelectorRequest;
import belmevia.SelectorResult;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraSubTabVModel;

import app.pdf.PdfImageUtils;

/**
 * 云导入请求状态机，负责选择器回调、导入线程切换以及当前子 Tab 校验。
 */
public final class BelmeViaController {
    private final ChatContext2 services;
    private final BottomMenuVModel bottomMenuViewModel;
    private final BelmeViaHelper importHelper;
    /**
     * Controller-wide busy flag: set by startImport, cleared by releaseRequest or cancelImport.
     */
    private final AtomicBoolean importing = new AtomicBoolean(false);
    /**
     * Generation counter bumped by every start and cancel; steps compare their captured value
     * against it to detect stale work.
     */
    private final AtomicLong requestId = new AtomicLong(0L);

    BelmeViaController(ChatContext2 services) {
        this.services = services;
        bottomMenuViewModel = services.getViewModel(BottomMenuVModel.class);
        importHelper = new BelmeViaHelper(services);
    }

    void startImport(SKCaptureBelmeViaPolicy policy) {
        SKCloudFileSelectorMode mode = policy.getSelectorMode();
        SKCloudFileType initialType = policy.getInitialType();
        CameraSubTabID subTab = getCurrentSubTab();
        int count = bottomMenuViewModel.getMaxCount();
        // Returns silently when the policy or current sub tab is missing, the max count is below
        // 1, or another import is running; the compareAndSet comes last, so the busy flag is only
        // claimed when all the other checks pass.
        if (mode == null || initialType == null || subTab == null || count < 1
                || !importing.compareAndSet(false, true)) {
            return;
        }
        final long currentRequestId = requestId.incrementAndGet();
        final boolean multiPage = bottomMenuViewModel.isMultiSelect();
        SelectorRequest request = new SelectorRequest(SKBelmeViaScene.CAPTURE,
                mode, initialType, count, count);
        // Per-request once-only flag, given to the callback as its importingFlag; whichever
        // handles the outcome first, the selector result or the rejection below, wins the
        // compareAndSet and the other does nothing.
        AtomicBoolean callbackFired = new AtomicBoolean(false);
        boolean accepted = FileSelectors.select(request, new ImportSelectorCallback(
                this, callbackFired, policy, subTab, count, multiPage, currentRequestId));
        // The selector refused the request, so release the busy flag and show the failure toast
        // unless a result was already delivered.
        if (!accepted && callbackFired.compareAndSet(false, true)) {
            finishRequest(currentRequestId, true);
        }
    }

    void cancelImport() {
        // Bumping the id first makes any pending callback or worker step fail isActiveRequest,
        // even if the busy flag is set again later by a new request.
        requestId.incrementAndGet();
        // The selector is only cancelled when a request was actually running; getAndSet also
        // clears the flag in the same step.
        if (importing.getAndSet(false)) {
            FileSelectors.cancel();
        }
    }

    public static void handleSelectorResult(BelmeViaController controller,
            AtomicBoolean importing, SKCaptureBelmeViaPolicy policy,
            CameraSubTabID subTab, int count, boolean multiPage, long requestId,
            SelectorResult result) {
        // The importing parameter is the callback's once-only flag, not the controller's busy
        // flag, so a second result for the same request is dropped, as is any result for a
        // cancelled or superseded request.
        if (!importing.compareAndSet(false, true) || !controller.isActiveRequest(requestId)) {
            return;
        }
        // A user cancel frees the controller without any toast.
        if (result.getStatus() == SKCloudFileSelectorStatus.CANCEL) {
            controller.releaseRequest(requestId);
            return;
        }
        // No status, missing type, no files, or a type the policy rejects all count as failure;
        // the toast is suppressed only when the message is exactly "download_failed".
        if (result.getStatus() != SKCloudFileSelectorStatus.SUCCESS || result.getFileType() == null
                || result.getFiles().isEmpty() || !policy.accepts(result.getFileType())) {
            final boolean showFailure = !"download_failed".equals(result.getMessage());
            controller.finishRequest(requestId, showFailure);
            return;
        }
        SKCloudFileType fileType = result.getFileType();
        // Copying the files is slow, so it moves to a worker thread; every outcome from there is
        // posted back to the UI thread.
        ThreadManager.execute(() -> handleSelectedFiles(controller, result, fileType,
                requestId, subTab, count, multiPage));
    }

    public static void handleSelectedFiles(BelmeViaController controller,
            SelectorResult result, SKCloudFileType fileType,
            long requestId, CameraSubTabID subTab, int count, boolean multiPage) {
        // Turns the selected cloud files into local paths; a null or empty list means nothing
        // could be imported.
        final List<String> paths = CloudImporter.importFiles(result.getFiles(), fileType);
        if (paths == null || paths.isEmpty()) {
            ThreadManager.runOnUiThread(() -> controller.finishRequest(requestId, true));
            return;
        }
        if (fileType == SKCloudFileType.IMAGE) {
            ThreadManager.runOnUiThread(() -> handleImageResult(controller, subTab, requestId,
                    paths, count, multiPage));
            return;
        }
        // Any non-image type is treated as PDF and limited by total pages, not by file count. With
        // a limit of 9 and files of 4 and 6 pages, countPdfPages returns 10, so the count-exceeded
        // toast is shown.
        int pageCount = countPdfPages(paths, count);
        if (pageCount > count) {
            // Each early exit deletes the imported files before reporting, so a rejected import
            // leaves no local copies behind.
            CloudImporter.cleanupStaleImports(paths);
            ThreadManager.runOnUiThread(() -> controller.showCountExceeded(requestId,
                    SKCloudFileType.PDF, count));
            return;
        }
        if (pageCount <= 0) {
            CloudImporter.cleanupStaleImports(paths);
            ThreadManager.runOnUiThread(() -> controller.finishRequest(requestId, true));
            return;
        }
        final List<CacheEntry> fileItems =
                ScanFileItemBuilder.buildFileItems(paths, count);
        // Checked on the worker thread; a null item list counts as invalid, so finishPagedImport
        // shows the failure toast.
        final boolean validCount = fileItems != null
                && isCountValid(fileItems.size(), count, multiPage);
        ThreadManager.runOnUiThread(() -> finishPagedImport(controller, subTab, requestId,
                paths, fileItems, validCount));
    }

    public static void handleImageResult(BelmeViaController controller,
            CameraSubTabID subTab, long requestId,
            List<String> paths, int count, boolean multiPage) {
        // The request may have been cancelled, replaced, or the user may have switched sub tab
        // while importing; the files are then deleted, and releaseRequest only clears the busy
        // flag if this id is still the latest.
        if (!controller.isCurrentRequest(subTab, requestId)) {
            CloudImporter.cleanupStaleImports(paths);
            controller.releaseRequest(requestId);
            return;
        }
        if (paths.size() > count) {
            CloudImporter.cleanupStaleImports(paths);
            controller.showCountExceeded(requestId, SKCloudFileType.IMAGE, count);
            return;
        }
        // In multi-select mode the selection must match the limit exactly: with a limit of 4,
        // three images fail and four pass.
        if (!isCountValid(paths.size(), count, multiPage)) {
            CloudImporter.cleanupStaleImports(paths);
            controller.finishRequest(requestId, true);
            return;
        }
        // The busy flag is cleared before showing, so a caching failure still leaves the
        // controller ready for the next import.
        controller.releaseRequest(requestId);
        if (!controller.importHelper.cacheAndShowImages(paths)) {
            CloudImporter.cleanupStaleImports(paths);
            showImportFailed();
        }
    }

    public static void finishPagedImport(BelmeViaController controller,
            CameraSubTabID subTab, long requestId, List<String> paths,
            List<CacheEntry> fileItems, boolean validCount) {
        if (!controller.isCurrentRequest(subTab, requestId)) {
            CloudImporter.cleanupStaleImports(paths);
            controller.releaseRequest(requestId);
            return;
        }
        if (!validCount) {
            CloudImporter.cleanupStaleImports(paths);
            controller.finishRequest(requestId, true);
            return;
        }
        controller.releaseRequest(requestId);
        if (!controller.importHelper.showCachedImages(fileItems)) {
            CloudImporter.cleanupStaleImports(paths);
            showImportFailed();
        }
    }

    /**
     * Does nothing for a stale id, so a cancelled request never shows a failure toast.
     */
    private void finishRequest(long currentRequestId, boolean showFailureToast) {
        if (!isActiveRequest(currentRequestId)) {
            return;
        }
        releaseRequest(currentRequestId);
        if (showFailureToast) {
            showImportFailed();
        }
    }

    private CameraSubTabID getCurrentSubTab() {
        // The observable's value can be null, which makes startImport return without doing
        // anything.
        return services.getViewModel(CameraSubTabVModel.class).getSubTab().getValue();
    }

    private boolean isActiveRequest(long currentRequestId) {
        // Both the busy flag and the id must match; after cancelImport the id no longer matches
        // even if a newer request has set the flag again.
        return importing.get() && requestId.get() == currentRequestId;
    }

    private boolean isCurrentRequest(CameraSubTabID subTab, long currentRequestId) {
        return isActiveRequest(currentRequestId) && subTab == getCurrentSubTab();
    }

    /**
     * Only the latest request may clear the flag, so a late release from an older request cannot
     * end a newer one.
     */
    private void releaseRequest(long currentRequestId) {
        if (requestId.get() == currentRequestId) {
            importing.set(false);
        }
    }

    private void showCountExceeded(long currentRequestId, SKCloudFileType fileType, int maxCount) {
        if (!isActiveRequest(currentRequestId)) {
            return;
        }
        releaseRequest(currentRequestId);
        // The PDF message is about pages and the image message about images; both are formatted
        // with the same limit.
        int resId = fileType == SKCloudFileType.PDF
                ? R.string.sk_cloud_import_pdf_page_count_exceeded
                : R.string.sk_cloud_import_image_count_exceeded;
        String message = String.format(ResourceUtil.getString(resId), maxCount);
        ToastManager.getInstance().showCommonToast(message, Toast.LENGTH_SHORT);
    }

    private static void showImportFailed() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(
                R.string.sk_cloud_import_failed), Toast.LENGTH_SHORT);
    }

    /**
     * 累计 PDF 总页数；某个文件页数无效时返回 -1，超过 maxPageCount 时返回 maxPageCount + 1。
     */
    private static int countPdfPages(List<String> paths, int maxPageCount) {
        int total = 0;
        for (String path : paths) {
            int pages = PdfImageUtils.getPdfPageCount(path);
            if (pages <= 0) return -1;
            // Written as a subtraction so total plus pages is never computed and cannot overflow
            // int. With max 9 and pages 4, 4, 3, total is 8 before the third file, 8 > 9 - 3
            // holds, and 10 is returned.
            if (total > maxPageCount - pages) return maxPageCount + 1;
            total += pages;
        }
        return total;
    }

    private static boolean isCountValid(int count, int maxCount, boolean multiPage) {
        // count must lie in 1..maxCount, and in multi-select mode must equal maxCount exactly.
        return count > 0 && count <= maxCount && (!multiPage || count == maxCount);
    }
}
