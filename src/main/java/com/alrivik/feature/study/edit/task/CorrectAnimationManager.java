package com.alrivik.feature.study.edit.task;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.google.common.util.concurrent.ListenableFuture;
import com.ucweb.common.util.thread.ThreadManager;

import app.edit.config.ImageCache;
import filterguide.FilterGuideManager;
import study.split.core.PaperPageFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the correction of the page that became current: while a valid page has no corrected
 * (TYPE_CORRECT) image yet, its original image is handed to the preview as the secondary image,
 * which the page view force-loads until the corrected primary image replaces it. Each page is
 * handled once; release forgets the handled pages.
 */
public class CorrectAnimationManager implements FilterGuideManager {
    private final CyleRioContext editContext;
    private final Set<PaperResultPage> shownPages = new HashSet<>();

    public CorrectAnimationManager(CyleRioContext context) {
        this.editContext = context;
    }

    @Override
    public void bindPage(BasePreviewViewModel<PaperResultPage> preview, ListenableFuture<Boolean> pageValid) {
        if (!(preview instanceof PaperImagePreviewViewModel) || pageValid == null || editContext.isNightMode()) {
            return;
        }
        PaperImagePreviewViewModel<PaperResultPage> page = (PaperImagePreviewViewModel<PaperResultPage>) preview;
        PaperResultPage key = page.getPageInfo();
        if (key == null || shownPages.contains(key)) {
            return;
        }
        shownPages.add(key);
        pageValid.addListener(() -> showOriginal(page, pageValid), ThreadManager.getMainExecutor());
    }

    private void showOriginal(PaperImagePreviewViewModel<PaperResultPage> page, ListenableFuture<Boolean> pageValid) {
        try {
            if (!Boolean.TRUE.equals(pageValid.get())) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        PaperResultPage info = page.getPageInfo();
        ImageCache.CropInfo corrected = info.getCropImage();
        if (corrected != null && corrected.isAvailable()) {
            return;
        }
        page.getSecondaryImageLive().setValue(PaperPageFactory.create(PaperImageType.TYPE_ORIGIN, info.getOriginalImage()));
    }

    @Override
    public void release() {
        shownPages.clear();
    }
}
