package searchtip;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.main.SearchStatKeys;

import java.util.HashMap;

import app.camera.contract.StatEvent;

/**
 * The statistics of the search page's copy tip (the clipboard content offered for a search or a
 * copy into the search bar): its search and copy clicks and its exposure, each with the search
 * mode (deepthink / normal) and the content type (url / query).
 */
public final class CopyTipStats {

    public static final StatEvent COPY_TIP_SEARCH_CLICK = StatEvent.ofBasic(SearchStatKeys.PAGE_NAME,
            "copy_tip_search_click", "search.copy_tip.search_click");
    public static final StatEvent COPY_TIP_COPY_CLICK = StatEvent.ofBasic(SearchStatKeys.PAGE_NAME,
            "copy_tip_copy_click", "search.copy_tip.copy_click");
    public static final StatEvent COPY_TIP_SHOW = StatEvent.ofBasic(SearchStatKeys.PAGE_NAME,
            "copy_tip_show", "search.copy_tip.show");

    private CopyTipStats() {
    }

    public static void statSearchClick(String searchMode, String searchType) {
        StatAgent.onClick(COPY_TIP_SEARCH_CLICK, buildParams(searchMode, searchType));
    }

    public static void statCopyClick(String searchMode, String searchType) {
        StatAgent.onClick(COPY_TIP_COPY_CLICK, buildParams(searchMode, searchType));
    }

    public static void statExposure(String searchMode, String searchType) {
        StatAgent.onExposure(COPY_TIP_SHOW, buildParams(searchMode, searchType));
    }

    private static HashMap<String, String> buildParams(String searchMode, String searchType) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("search_mode", searchMode);
        map.put("search_type", searchType);
        return map;
    }
}
