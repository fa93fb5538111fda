/*
 * Contract for a view showing one NovelTabInfo tab: it exposes its View and tab data, holds a
 * selected state, takes layout rects and a top margin, and follows theme and page lifecycle
 * events.
 */
package novel.tab;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface NovelTabView {
    View getView();

    void refresh();

    void updateRects(int spanCount, Map<String, Rect> rects);

    void setSelectedState(boolean selected);

    boolean getSelectedState();

    NovelTabInfo getTabInfo();

    void updateSectionRects(String id, List<RectF> rects);

    void setContentMarginTop(int padding);

    void onThemeChanged();

    /**
     * 页面展示逻辑
     */
    void onPageShow();

    void onPageHide();

    void onPageDestroy();

    void onPageResume2();
}
