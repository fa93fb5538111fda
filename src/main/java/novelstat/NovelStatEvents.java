package novelstat;

import app.camera.contract.StatEvent;

/**
 * Statistics events of the novel browser window's title bar.
 */
public final class NovelStatEvents {

    /** The search button on the right of the title bar was clicked. */
    public static final StatEvent SEARCH_CLICK =
            StatEvent.ofBasic("page_novel_browser", "search_click", "novel.browser.search.click");

    private NovelStatEvents() {
    }
}
