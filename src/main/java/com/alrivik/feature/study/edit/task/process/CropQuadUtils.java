package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.EditResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;

import java.util.List;

/**
 * Checks on the crop quads of the edit pages. A quad is eight normalized numbers, the (x, y) pairs
 * of its four corners; the full quad {0,0, 1,0, 1,1, 0,1} covers the whole image, i.e. nothing was
 * cropped.
 */
public final class CropQuadUtils {

    /** Two coordinates closer than this count as equal. */
    private static final float EPSILON = 1e-3f;

    private CropQuadUtils() {
    }

    /**
     * True when the list has pages and every page's quads all equal {@code fullQuad}. A null or
     * empty list, or a page whose data can't be read, gives false.
     */
    public static boolean isAllFullQuad(@Nullable List<PaperImagePreviewViewModel<PaperResultPage>> pages,
                                        float[] fullQuad) {
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> page : pages) {
            if (!isFullQuad(page, fullQuad)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the page's crop covers {@code fullQuad}: each of its regions, or its corners. */
    public static boolean isFullQuad(@Nullable PaperImagePreviewViewModel<PaperResultPage> page, float[] fullQuad) {
        if (page == null || page.getPageInfo() == null) {
            return false;
        }
        EditResultPage info = page.getPageInfo().getInfo();
        PageEditState state = info != null ? info.getPageData() : null;
        if (state == null) {
            return false;
        }
        List<PageEditState.PageRegion> regions = state.getPages();
        if (regions.isEmpty()) {
            return sameQuad(state.getCorners(), fullQuad);
        }
        for (PageEditState.PageRegion region : regions) {
            if (!sameQuad(region.getPoints(), fullQuad)) {
                return false;
            }
        }
        return true;
    }

    /** Equal length and every coordinate within {@link #EPSILON}. */
    public static boolean sameQuad(@Nullable float[] a, @Nullable float[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > EPSILON) {
                return false;
            }
        }
        return true;
    }
}
