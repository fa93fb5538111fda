/*
 * Contract for a prioritized extension that builds reader page views, remaps page indexes, and
 * declares its view classes as one pair or as a map.
 */
package app.reader2;

import android.util.Pair;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.DalmeRia;

import java.util.Map;

public interface PageViewProvider extends Prioritized {
    /**
     * Return currentIndex unchanged to let the next provider decide; PageViewFactory treats any
     * other value as final.
     */
    int resolvePageIndex(int pageIndex, int currentIndex);

    Pair<Integer, Class<? extends AbstractPageView>> getPageViewType();

    AbstractPageView createPageView(int pageType, DalmeRia reader);

    Map<Integer, Class<? extends AbstractPageView>> getPageViewMap();
}
