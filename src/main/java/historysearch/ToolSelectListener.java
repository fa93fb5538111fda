package historysearch;

import com.alrivik.feature.bookmarkhis.history.search.HistoryToolAdapter;
import com.alrivik.feature.bookmarkhis.history.search.SearchView;

/**
 * The tool chip listener of the history search: carries the search view that a tapped chip
 * selects its tool in (HistoryToolAdapter passes it to SearchView.onAiToolClicked).
 */
public final class ToolSelectListener implements HistoryToolAdapter.OnToolClickListener {
    public final SearchView searchView;

    public ToolSelectListener(SearchView searchView) {
        this.searchView = searchView;
    }
}
