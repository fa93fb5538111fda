package history.task;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import stat.StatEvent;

/**
 * The history window's statistics on page_history (spm a2s0k.history): its events, and the
 * clicks of its tabs ("link", "search", "ai", "video", "push"), items, toolbar, sync and banners.
 */
public final class HistoryStatKeys {

    public static final String PAGE = "page_history";
    public static final String SPM = "a2s0k.history";

    public static final StatEvent PAGE_HISTORY = StatEvent.of(PAGE, PAGE, SPM + ".0.0");
    public static final StatEvent ITEM_CLICK = StatEvent.of(PAGE, "history_item_click", SPM + ".list.item");
    public static final StatEvent ITEM_LONG_CLICK = StatEvent.of(PAGE, "history_item_longclick", SPM + ".list.item_long");
    public static final StatEvent ITEM_MENU_CLICK = StatEvent.of(PAGE, "history_item_menu_click", SPM + ".list.item_menu");
    public static final StatEvent SUB_TAB_EXPOSE = StatEvent.of(PAGE, "history_sub_tab_show", SPM + ".tab.show");
    public static final StatEvent EDIT_CLICK = StatEvent.of(PAGE, "history_edit_click", SPM + ".toolbar.edit");
    public static final StatEvent DELETE_CLICK = StatEvent.of(PAGE, "history_delete_click", SPM + ".toolbar.delete");
    public static final StatEvent CLEAR_ALL_CLICK = StatEvent.of(PAGE, "history_clear_all_click", SPM + ".toolbar.clear_all");
    public static final StatEvent DELETE = StatEvent.of(PAGE, "history_delete", SPM + ".list.delete");
    public static final StatEvent SYNC_CLICK = StatEvent.of(PAGE, "history_sync_click", SPM + ".toolbar.sync");
    public static final StatEvent SYNC_START = StatEvent.of(PAGE, "history_sync_start", SPM + ".sync.start");
    public static final StatEvent SYNC_COUNT = StatEvent.of(PAGE, "history_sync_count", SPM + ".sync.count");
    public static final StatEvent SEARCH_RESULT = StatEvent.of(PAGE, "history_search_result", SPM + ".search.result");
    public static final StatEvent LOGIN_BANNER_CLICK = StatEvent.of(PAGE, "history_login_banner_click", SPM + ".login_banner.click");
    public static final StatEvent LOGIN_BANNER_CLOSE = StatEvent.of(PAGE, "history_login_banner_close", SPM + ".login_banner.close");
    public static final StatEvent TRACELESS_BANNER_SHOW = StatEvent.of(PAGE, "traceless_banner_show", SPM + ".traceless.show");
    public static final StatEvent TRACELESS_CLOSE_CLICK = StatEvent.of(PAGE, "traceless_close_click", SPM + ".traceless.close");
    public static final StatEvent SUB_TAB_CLICK = StatEvent.of(PAGE, "history_sub_tab_click", SPM + ".tab.click");
    public static final StatEvent MAIN_TAB_CLICK = StatEvent.of(PAGE, "bookmark_history_tab_click", SPM + ".main_tab.click");
    public static final StatEvent SWIPE_TO_HISTORY = StatEvent.of(PAGE, "swipe_to_history", SPM + ".main_tab.swipe");
    public static final StatEvent BANNER_SHOW = StatEvent.of(PAGE, "history_banner_show", SPM + ".banner.show");
    public static final StatEvent BANNER_CLICK = StatEvent.of(PAGE, "history_banner_click", SPM + ".banner.click");
    public static final StatEvent NOVEL_BANNER_CLICK = StatEvent.of(PAGE, "novel_banner_click", SPM + ".novel_banner.click");

    private HistoryStatKeys() {
    }

    private static HashMap<String, String> tabArgs(String tab) {
        HashMap<String, String> args = new HashMap<>();
        args.put("main_tab", tab == null ? "" : tab);
        return args;
    }

    private static HashMap<String, String> itemArgs(String tab, boolean isSearch, String url, int position) {
        HashMap<String, String> args = tabArgs(tab);
        args.put("is_search", isSearch ? "1" : "0");
        args.put("url", url == null ? "" : url);
        args.put("index", String.valueOf(position));
        return args;
    }

    /** An item of the tab opened; isSearch: the list was filtered by a search text. */
    public static void statItemClick(String tab, boolean isSearch, String url, int position) {
        StatAgent.statClick(ITEM_CLICK, itemArgs(tab, isSearch, url, position));
    }

    /** Same as {@link #statItemClick}. */
    public static void reportItemClick(String tab, boolean isSearch, String url, int position) {
        statItemClick(tab, isSearch, url, position);
    }

    /** Same as {@link #statItemClick}: the search tab's item action. */
    public static void statItemAction(String tab, boolean isSearch, String url, int position) {
        statItemClick(tab, isSearch, url, position);
    }

    /** An item long-pressed (its menu opens). */
    public static void reportItemLongClick(String tab, boolean isSearch, String url, int position) {
        StatAgent.statClick(ITEM_LONG_CLICK, itemArgs(tab, isSearch, url, position));
    }

    /** An item's menu button clicked. */
    public static void statItemMenuClick(String tab, boolean isSearch, String url, int position) {
        StatAgent.statClick(ITEM_MENU_CLICK, itemArgs(tab, isSearch, url, position));
    }

    /** Items of the tab deleted: all of them (clearAll) or the chosen ones, of the given types. */
    public static void statDelete(String tab, boolean clearAll, String types) {
        HashMap<String, String> args = tabArgs(tab);
        args.put("clear_all", clearAll ? "1" : "0");
        args.put("type", types == null ? "" : types);
        StatAgent.statClick(DELETE, args);
    }

    /** Same as {@link #statDelete}. */
    public static void reportDelete(String tab, boolean clearAll, String types) {
        statDelete(tab, clearAll, types);
    }

    public static void statEditClick(String tab) {
        StatAgent.statClick(EDIT_CLICK, tabArgs(tab));
    }

    public static void statDeleteClick(String tab) {
        StatAgent.statClick(DELETE_CLICK, tabArgs(tab));
    }

    public static void statClearAllClick(String tab) {
        StatAgent.statClick(CLEAR_ALL_CLICK, tabArgs(tab));
    }

    /** The sync button clicked on the tab at tabIndex. */
    public static void statSyncClick(int tabIndex) {
        HashMap<String, String> args = new HashMap<>();
        args.put("tab_index", String.valueOf(tabIndex));
        StatAgent.statClick(SYNC_CLICK, args);
    }

    /** A sync started; auto: started by itself rather than by the user. */
    public static void statSyncStart(boolean auto) {
        HashMap<String, String> args = new HashMap<>();
        args.put("auto", auto ? "1" : "0");
        StatAgent.statClick(SYNC_START, args);
    }

    /** The first sync finished with this many history and video entries not yet synced. */
    public static void statSyncCount(long historyCount, long videoCount) {
        HashMap<String, String> args = new HashMap<>();
        args.put("history_count", String.valueOf(historyCount));
        args.put("video_count", String.valueOf(videoCount));
        StatAgent.statClick(SYNC_COUNT, args);
    }

    /** A search in the tab gave totalCount results for keyword. */
    public static void statSearchResult(String tab, int totalCount, String keyword) {
        HashMap<String, String> args = tabArgs(tab);
        args.put("count", String.valueOf(totalCount));
        args.put("keyword", keyword == null ? "" : keyword);
        StatAgent.statExposure(SEARCH_RESULT, args);
    }

    public static void statLoginBannerClick() {
        StatAgent.statClick(LOGIN_BANNER_CLICK);
    }

    public static void statLoginBannerClose() {
        StatAgent.statClick(LOGIN_BANNER_CLOSE);
    }

    /** The sub tab ("web", "video", "tts", "push", "doc", "novel", "search", "ai_tool") was shown. */
    public static void statTabShow(String tab) {
        StatAgent.statExposure(SUB_TAB_EXPOSE, tabArgs(tab));
    }

    /** The sub tab was picked by the user. */
    public static void statTabSelected(String tab) {
        StatAgent.statClick(SUB_TAB_CLICK, tabArgs(tab));
    }

    public static void statWebTabShow() {
        statTabShow("web");
    }

    public static void statVideoTabShow() {
        statTabShow("video");
    }

    public static void statTtsTabShow() {
        statTabShow("tts");
    }

    public static void statPushTabShow() {
        statTabShow("push");
    }

    public static void statDocTabShow() {
        statTabShow("doc");
    }

    public static void statNovelTabShow() {
        statTabShow("novel");
    }

    /** The bookmark tab of the bookmark and history window was tapped. */
    public static void statBookmarkTabClick() {
        StatAgent.statClick(MAIN_TAB_CLICK, tabArgs("bookmark"));
    }

    /** The history tab of the bookmark and history window was tapped. */
    public static void statHistoryTabClick() {
        StatAgent.statClick(MAIN_TAB_CLICK, tabArgs("history"));
    }

    /** The bookmark and history window was swiped from bookmarks to history. */
    public static void statSwipeToHistory() {
        StatAgent.statClick(SWIPE_TO_HISTORY);
    }

    /** The banner of the bookmark and history window was shown. */
    public static void statBannerExpose() {
        StatAgent.statExposure(BANNER_SHOW);
    }

    /** The banner of the bookmark and history window was tapped. */
    public static void statBannerClick() {
        StatAgent.statClick(BANNER_CLICK);
    }
}
