package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.List;

/** Checks over the pages of an edit session before a page process starts. */
public final class PageProcessUtil {

    private PageProcessUtil() {
    }

    /**
     * True when every page is still cropped to {@code fullQuad} (the whole image), so a crop based
     * process has nothing to work on. A null or empty list gives false.
     */
    public static boolean isFullCrop(@Nullable List<PaperImagePreviewViewModel<PaperResultPage>> pageModels,
                                     float[] fullQuad) {
        return CropQuadUtils.isAllFullQuad(pageModels, fullQuad);
    }
}
