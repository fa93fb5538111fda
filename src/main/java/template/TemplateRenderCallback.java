package template;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

/**
 * Hears what a template list has rendered: the rects of the rendered items of a span, and the
 * rects of a section's items.
 */
public interface TemplateRenderCallback {
    void updateRects(int spanCount, Map<String, Rect> rects);

    void updateSectionRects(String id, List<RectF> rects);

    /** A loaded page of items has been laid out in the list; pages that time it override this. */
    default void onPageDataReady() {
    }
}
