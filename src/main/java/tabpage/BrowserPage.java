package tabpage;

import android.graphics.Rect;
import android.view.View;

import java.util.List;
import java.util.Map;

import novel.tab.NovelTabInfo;

/**
 * A web page shown as one tab of a tab host: its view and tab, its selection, the clickable rects
 * its page script reports, and the page lifecycle the host passes on.
 */
public interface BrowserPage {
    void onPageCreate();

    void updateClickableRects(int jsCallBackId, Map<String, Rect> rectsMap);

    boolean getSelectedState();

    NovelTabInfo getTabInfo();

    View getView();

    void onPageEvent(String key, List args);

    void onSelected(boolean manual);

    void onUnselected();

    void onPageStop();

    void onPageDestroy();

    void onThemeChanged();

    void scrollToTop();

    void setContentMarginTop(int marginTop);
}
