/*
 * Supplies page views for page types 2 and 4. createPageView builds a NovelFeedAdPageView or
 * DalmeRiaPayPageView bound to the host, and getPageViewMap lists the same two types against those
 * classes. Page indexes pass through unchanged, and any other type gets null, so the switch and
 * the map must be kept in step when a type is added.
 */
package app.reader.bridge;

import android.util.Pair;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.readerbusiness.ui.pageview.NovelFeedAdPageView;
import com.uc.application.novel.readerbusiness.ui.pageview.DalmeRiaPayPageView;

import app.reader2.PageViewProvider;
import reader.business.ReaderBusinessController;

import java.util.HashMap;
import java.util.Map;

/*
  页面视图工厂
  实现 PageViewProvider 接口
 */
public class ReaderPageViewFactory implements PageViewProvider {

    private ReaderBusinessController host;


    public ReaderPageViewFactory(ReaderBusinessController host) {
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
    public AbstractPageView createPageView(int pageType, DalmeRia dalmeRia) {
        switch (pageType) {
            case 2:
                return new NovelFeedAdPageView(host);
            case 4:
                return new DalmeRiaPayPageView(host);
        }

        return null;
    }

    @Override
    public Pair getPageViewType() {
        return null;
    }

    @Override
    public Map<Integer, Class<? extends AbstractPageView>> getPageViewMap() {
        // A new map is built on each call, with keys matching the switch cases above.
        Map<Integer, Class<? extends AbstractPageView>> pageViewMap = new HashMap<>();

        pageViewMap.put(2, NovelFeedAdPageView.class);
        pageViewMap.put(4, DalmeRiaPayPageView.class);

        return pageViewMap;
    }
}
