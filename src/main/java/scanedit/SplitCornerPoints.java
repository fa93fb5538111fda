package scanedit;

import com.alrivik.feature.study.edit.task.process.paper.BookSplitNode;

/**
 * The fixed regions of the two pages of a book spread, used when no split points were detected:
 * the halves of the image, as four corners (top-left, top-right, bottom-right, bottom-left) in
 * image-relative coordinates.
 */
public final class SplitCornerPoints {

    private SplitCornerPoints() {
    }

    /** The first page's region: the left half, or the upper half. */
    public static float[] firstCorners(BookSplitNode.Mode mode) {
        if (mode == BookSplitNode.Mode.LEFT_RIGHT) {
            return new float[]{0f, 0f, 0.5f, 0f, 0.5f, 1f, 0f, 1f};
        }
        return new float[]{0f, 0f, 1f, 0f, 1f, 0.5f, 0f, 0.5f};
    }

    /** The second page's region: the right half, or the lower half. */
    public static float[] secondCorners(BookSplitNode.Mode mode) {
        if (mode == BookSplitNode.Mode.LEFT_RIGHT) {
            return new float[]{0.5f, 0f, 1f, 0f, 1f, 1f, 0.5f, 1f};
        }
        return new float[]{0f, 0.5f, 1f, 0.5f, 1f, 1f, 0f, 1f};
    }
}
