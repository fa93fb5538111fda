/*
 * Runnable that reads the preview's current cropped image and writes its path and id into the page
 * cache at a fixed index. It does nothing when the page has no crop.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;

import app.edit.config.ImageCache;

import pagecache.PageCacheWriter;

public final class ImagePreviewCallbackTask implements Runnable {
    public final PaperImagePreviewViewModel previewViewModel;
    public final PageCacheWriter cacheWriter;
    public final int index;

    public ImagePreviewCallbackTask(PaperImagePreviewViewModel paperImagePreviewViewModel, PageCacheWriter pageCacheWriter, int index) {
        this.previewViewModel = paperImagePreviewViewModel;
        this.cacheWriter = pageCacheWriter;
        this.index = index;
    }

    @Override
    public final void run() {
        // The crop is read when the task runs, not when it is built, so it reflects the page state
        // at that later moment.
        ImageCache.CropInfo cropInfo = this.previewViewModel.getPageInfo().getCropImage();
        if (cropInfo != null) {
            this.cacheWriter.write(this.index, cropInfo.getImagePath(), cropInfo.getImageId());
            cropInfo.getImagePath();
        }
    }
}
