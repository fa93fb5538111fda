package com.alrivik.feature.bookmarkhis.bookmark;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The bookmark page's side of the bookmark/history tab stats (page "Page_set_bookmark", as in
 * BookmarkStats): the event name of the add-to-navigation button, and the switches from the
 * bookmark tab to history by tap and back to bookmarks by swipe.
 */
public final class SelectIdxComparator {
    /** Event name of the add-to-navigation button (sent through StatAgent.statCustomEvent). */
    public static final String ADD_NAVI_STAT = "book_add_nav_button";

    private static final String PAGE = "Page_set_bookmark";
    private static final String SPM_A = "9456956";

    private SelectIdxComparator() {
    }

    /** The history tab was tapped on the bookmark/history page. */
    public static void statHistoryTabClick() {
        click("history_tab_click");
    }

    /** The pager was swiped back to the bookmark tab. */
    public static void statSwipeToBookmark() {
        click("swipe_to_bookmark");
    }

    private static void click(String action) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "bookmark");
        args.put("ev_ac", action);
        StatAgent.onClick(StatEvent.ofBasic(PAGE, "bookmark_" + action,
                StrUtil.concat3(SPM_A, "bookmark", action)), args);
    }
}
