/*
 * Supplies WebNovelReadPageView for page types 0, 5, 7 and 8, each built with the host and the
 * DalmeRia passed in; any other type gets null. getPageViewMap lists those four types against the
 * same class, and page indexes pass through unchanged.
 */
package app.reader.bridge;

import android.util.Pair;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.readerbusiness.ui.web.WebNovelReadPageView;

import app.reader2.PageViewProvider;
import reader.business.ReaderBusinessController;

import java.util.HashMap;
import java.util.Map;

public class WebPageViewFactory implements PageViewProvider {

    private ReaderBusinessController host;

    public WebPageViewFactory(ReaderBusinessController host) {
        this.host = host;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public int resolvePageIndex(int layoutType, int index) {
        return index;
    }

    @Override
    public AbstractPageView createPageView(int pageType, DalmeRia fragment) {
        switch (pageType) {
            case 0:
            case 5:
            case 7:
            case 8:
                // One view class serves all four types, so only the type value passed by the
                // caller distinguishes them.
                return new WebNovelReadPageView(host, fragment);

            default: {
                return null;
            }
        }
    }

    @Override
    public Pair getPageViewType() {
        return null;
    }

    @Override
    public Map<Integer, Class<? extends AbstractPageView>> getPageViewMap() {
        // A new map is built on each call; its keys must match the switch cases above.
        Map<Integer, Class<? extends AbstractPageView>> pageViewMap = new HashMap<Integer, Class<? extends AbstractPageView>>();
        pageViewMap.put(7, WebNovelReadPageView.class);
        pageViewMap.put(5, WebNovelReadPageView.class);
        pageViewMap.put(0, WebNovelReadPageView.class);
        pageViewMap.put(8, WebNovelReadPageView.class);
        return pageViewMap;
    }
}
