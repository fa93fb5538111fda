package paginate;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.List;

/**
 * How the reader lays its pages out and draws them: the kind of layout (2 for continuous vertical
 * scrolling, others for page turning), drawing one page of a chapter into a bitmap, and the
 * bitmaps a scrolling layout starts from.
 */
public interface PaginateStrategy {

    /** The layout kind; 2 is continuous vertical scrolling. */
    int getType();

    /**
     * Draws the page into the bitmap. The first value tells whether the page changed since it was
     * last drawn, the second the page's state code.
     */
    Pair<Boolean, Integer> drawPage(Bitmap bitmap, int chapterIndex, int pageIndex);

    /** A bitmap to draw a page into when the cache has none. */
    Bitmap getDefaultBitmap();

    /** Bitmaps prepared ahead for the scrolling layout; empty or null when there are none. */
    List<Bitmap> getPreloadBitmaps();
}
