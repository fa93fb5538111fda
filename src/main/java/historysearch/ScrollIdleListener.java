package historysearch;

import com.alrivik.feature.bookmarkhis.history.search.SearchView;
import com.alrivik.ui.widget.PinnedHeaderListView;

/** Hands the first visible row of the search history list, once scrolling stops, to SearchView. */
public final class ScrollIdleListener implements PinnedHeaderListView.PinnedScrollIdleListener {
    @Override
    public void onScrollIdle(int index) {
        SearchView.reportIndex(index);
    }
}
