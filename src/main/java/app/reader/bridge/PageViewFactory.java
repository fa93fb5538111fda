/*
 * Default page-view provider that maps page types 0, 5 and 7 to CloudDriveNovelReadPageView.
 * createPageView builds an instance for those types, and getPageViewMap lists the same three
 * types. The two must be kept in step.
 */
package app.reader.bridge;

import android.util.Pair;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.readerbusiness.ui.clouddrive.CloudDriveNovelReadPageView;

import app.reader2.PageViewProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的 PageView 生成工厂
 *
 */
public class PageViewFactory implements PageViewProvider {

    @Override
    public Pair getPageViewType() {
        // No page-view type pair is declared, so callers receive null.
        return null;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public AbstractPageView createPageView(int pageType, DalmeRia dalmeRia) {
        // Any page type other than 0, 5 or 7 returns null, for example 3.
        if (pageType == 0
                || pageType == 5
                || pageType == 7) {

            return new CloudDriveNovelReadPageView(dalmeRia);
        }
        return null;
    }

    @Override
    public int resolvePageIndex(int catalogIndex, int offset) {
        // The catalog index is ignored and the offset is returned unchanged, so (3, 12) gives 12.
        return offset;
    }

    @Override
    public Map<Integer, Class<? extends AbstractPageView>> getPageViewMap() {
        // A new map is built on every call, so callers may change it without affecting later
        // results.
        Map<Integer, Class<? extends AbstractPageView>> map = new HashMap<>();
        map.put(7, CloudDriveNovelReadPageView.class);
        map.put(5, CloudDriveNovelReadPageView.class);
        map.put(0, CloudDriveNovelReadPageView.class);
        return map;
    }
}
