package pageview;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.HashMap;

/**
 * Makes the reader's page views: which view type a page needs, the view for a type, and the view
 * class of each type (so the page factory can tell whether a recycled view fits).
 */
public abstract class PageViewCreator {

    /** A new page view of {@code viewType} for {@code reader}; null when none can be made. */
    public abstract AbstractPageView createPageView(int viewType, Reader reader);

    /** The view type the page at {@code index} needs. */
    public abstract int getViewType(int index);

    /** The page view class of each view type. */
    public abstract HashMap<Integer, Class<? extends AbstractPageView>> getViewTypeClasses();

    /** The same as {@link #getViewTypeClasses()}. */
    public HashMap<Integer, Class<? extends AbstractPageView>> getPageViewClasses() {
        return getViewTypeClasses();
    }

    /** The view type for {@code index} as the page factory asks it; see {@link #getViewType}. */
    public int getPageType(int index) {
        return getViewType(index);
    }
}
