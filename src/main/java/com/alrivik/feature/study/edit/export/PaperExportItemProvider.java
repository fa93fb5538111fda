/*
 * Supplies the export flow with the pages of the current paper document. getPageFutures gathers
 * the non-null loading futures that the result facade holds for the unwrapped pages.
 * getExportPaths builds, for each page, a local path and cached URL for a crop image and for an
 * enhanced image. It falls back across the crop, the original, the enhanced image and the
 * preview's primary image. hasPages checks only that the view model returns a page list.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.PreviewImageResult;
import com.alrivik.feature.study.shareexport.ExportImageSource;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.edit.config.ImageCache;
import result.control.PaperResultFacade;

import java.util.ArrayList;
import java.util.List;

public class PaperExportItemProvider implements ExportImageSource {
    @NonNull
    private final CyleRioViewModel mViewModel;
    @NonNull
    private final ExportTimerController mRecoverExportFlagHelper;
    @NonNull
    private final PaperResultFacade mPagesManager;
    @NonNull
    private final CyleRioContext mEditContext;
    private final String mAssetProduct;

    public PaperExportItemProvider(@NonNull CyleRioContext cyleRioContext,
                                   @NonNull CyleRioViewModel viewModel,
                                   @NonNull ExportTimerController exportTimerController,
                                   @NonNull PaperResultFacade pagesManager,
                                   @NonNull String assetProduct){
        this.mViewModel = viewModel;
        this.mRecoverExportFlagHelper = exportTimerController;
        this.mPagesManager = pagesManager;
        this.mEditContext = cyleRioContext;
        this.mAssetProduct = assetProduct;
    }

    @Override
    public List<com.google.common.util.concurrent.ListenableFuture<Boolean>> getPageFutures() {
        List<PaperImagePreviewViewModel<PaperResultPage>> previewViewModelList = mViewModel.getPaperPages();
        if (previewViewModelList == null) {
            // Returns null rather than an empty list when the view model has no pages, unlike
            // getExportPaths.
            return null;
        }

        ArrayList<com.google.common.util.concurrent.ListenableFuture<Boolean>> futures = new ArrayList<>();
        List<PaperResultPage> pageList = CyleRioHelper.unwrapPages(previewViewModelList);
        // The order follows the values of the map returned for the page list, and null futures are
        // dropped.
        for (com.google.common.util.concurrent.ListenableFuture<Boolean> future : mPagesManager.getStatesFor(pageList).values()) {
            if (future != null) {
                futures.add(future);
            }
        }
        return futures;
    }

    @Override
    public List<ExportPaths> getExportPaths() {
        ArrayList<ExportPaths> paths = new ArrayList<>();
        List<PaperImagePreviewViewModel<PaperResultPage>> previewViewModelList = mViewModel.getPaperPages();
        if (previewViewModelList == null) {
            return paths;
        }
        List<PaperResultPage> pageList = CyleRioHelper.unwrapPages(previewViewModelList);
        if (pageList == null) {
            return paths;
        }
        // The page at index i of the unwrapped list is paired with the view model at the same
        // index of the wrapped list.
        for (int i = 0; i < pageList.size(); i++) {
            PaperResultPage resultPage = pageList.get(i);
            // Null pages add no entry, so the result can be shorter than the page list.
            if (resultPage == null) {
                continue;
            }
            PaperImagePreviewViewModel previewViewModel = previewViewModelList.get(i);
            String cropPath = null;
            String cropUrl = null;
            ImageCache.CropInfo croppedImage = resultPage.getCropImage();
            String key;
            String v;
            // A crop is used when it is available or has a local file, and its URL is looked up in
            // CacheEntry2 by cache id.
            if (croppedImage != null && (croppedImage.isAvailable() || croppedImage.hasLocalFile())) {
                key = croppedImage.getPath();
                v = CacheEntry2.getUrl(croppedImage.getCacheId());
                cropPath = key;
                cropUrl = v;
            }

            // 裁剪图不可用时回退到原图
            if (TextUtils.isEmpty(cropPath)) {
                // getOriginalImage is dereferenced without a null check, so every page reaching
                // this point needs an original image.
                key = resultPage.getOriginalImage().getPath();
                v = CacheEntry2.getUrl(resultPage.getOriginalImage().getCacheId());
                // The original replaces the crop pair when cropUrl is empty, or when the original
                // has both a path and a URL. For example, a crop with path "" and URL "u1",
                // against an original with path "p" and URL "", keeps "u1" with an empty path.
                if (TextUtils.isEmpty(cropUrl) || !TextUtils.isEmpty(key) && !TextUtils.isEmpty(v)) {
                    cropPath = key;
                    cropUrl = v;
                }
            }

            String enhancePath = null;
            String enhanceUrl = null;
            ImageCache.CropInfo enhanceImage = resultPage.getEnhancedImage();
            // The page's own enhanced image takes priority; without one, the preview's current
            // primary image is used.
            if (enhanceImage != null) {
                enhancePath = enhanceImage.getPath();
                enhanceUrl = CacheEntry2.getUrl(enhanceImage.getCacheId());
            } else if(previewViewModel.getPrimaryImageLive().getValue() != null){
                enhancePath = ((PreviewImageResult) previewViewModel.getPrimaryImageLive().getValue()).getImagePath();
                enhanceUrl = CacheEntry2.getUrl(((PreviewImageResult) previewViewModel.getPrimaryImageLive().getValue()).getImageCacheId());
            }

            // When both crop values are empty, the enhanced pair also serves as the crop pair, and
            // the next check does the reverse. For example, a page with only an enhanced path gets
            // identical crop and enhance entries.
            if (TextUtils.isEmpty(cropPath) && TextUtils.isEmpty(cropUrl)) {
                cropPath = enhancePath;
                cropUrl = enhanceUrl;
            }
            if (TextUtils.isEmpty(enhancePath) && TextUtils.isEmpty(enhanceUrl))   {
                enhancePath = cropPath;
                enhanceUrl = cropUrl;
            }
            // A page is left out only when all four values are empty.
            if (!(TextUtils.isEmpty(cropPath) && TextUtils.isEmpty(cropUrl) &&
                    TextUtils.isEmpty(enhancePath) && TextUtils.isEmpty(enhanceUrl))) {
                ExportPaths paths1 = new ExportPaths(cropPath, cropUrl, enhancePath, enhanceUrl);
                paths.add(paths1);
            }
        }
        return paths;
    }

    @Override
    public boolean hasPages() {
        // An empty but non-null list still counts as having pages.
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = mViewModel.getPaperPages();
        if (pages == null) {
            return false;
        }
        return true;
    }
}
