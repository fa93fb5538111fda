package titlebar;

import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.title.SearchPageTitleBar;

import searchstate.SearchStateListener;

/**
 * Drives the search page's title bar. While the page's enter animation runs the bar has no
 * background and lets taps through; once the page is in, the bar is opaque in the page colour and
 * takes taps. A page mode change recolours the bar, since the page colour follows the mode.
 */
public class TitlePresenter implements SearchStateListener {

    private final SearchPageTitleBar titleBar;

    public TitlePresenter(SearchPageTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /** The page starts entering. */
    public void onEnter() {
        titleBar.setTitleBarBackgroundStyle(true);
    }

    /** The page's enter animation has ended. */
    public void onEnterEnd() {
        titleBar.setTitleBarBackgroundStyle(false);
    }

    @Override
    public void onPageModeChanged(PageMode mode) {
        titleBar.onThemeChanged();
    }

    @Override
    public void onInputHistoryDataChanged(int size) {
        // The title bar shows nothing of the input history.
    }
}
