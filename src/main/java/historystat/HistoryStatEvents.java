package historystat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import history.HistorySyncManager;

/**
 * Stat events of the history page (page "Page_quark_history", spm "8995230.history.*"): item
 * clicks, its menu and delete actions, bookmark toggles, the page's show and sync status, the
 * deepest item seen, and the AI history request results. Every event is built once when the
 * class loads.
 */
public final class HistoryStatEvents {

    private static final String PAGE = "Page_quark_history";
    private static final String SPM_A = "8995230";
    private static final String SPM_B = "history";

    public static final StatEvent ITEM_CLICK = event("history_item_click", "item");
    public static final StatEvent DELETE_ITEM = event("delete_item_click", "more");
    public static final StatEvent CANCEL_BOOKMARK = event("cancel_bookmark_click", "more");
    public static final StatEvent CLEAR_ALL = event("clear_all_click", "clear_all");
    public static final StatEvent HISTORY_REQUEST_SUCCESS = event("history_request_success", "request");
    public static final StatEvent HISTORY_REQUEST_FAIL = event("history_request_fail", "request");
    /** The AI tool history's sub tab was chosen; its item was clicked. */
    public static final StatEvent SUB_TAB_STAT = event("sub_tab_click", "sub_tab");
    public static final StatEvent ITEM_CLICK_STAT = event("ai_item_click", "item");

    private static final StatEvent PAGE_SHOW = event("page_show", "page");
    private static final StatEvent DELETE_CONFIRM = event("delete_confirm", "delete_dialog");
    private static final StatEvent MAX_INDEX = event("exposure_max_index", "content");
    private static final StatEvent ITEM_SHOW = event("history_item_show", "item");

    private HistoryStatEvents() {
    }

    private static StatEvent event(String eventId, String spmC) {
        return StatEvent.ofWithArg(PAGE, eventId, StrUtil.concat3(SPM_A, SPM_B, spmC), "history");
    }

    /** A history item's long-press menu entry was chosen (e.g. "copy_link_click"). */
    public static void onMenuItemClick(String action, HistoryItem item) {
        HashMap<String, String> params = new HashMap<>();
        if (item != null && item.getUrl() != null) {
            params.put("host", URLUtil.getHost(item.getUrl()));
            params.put("url", item.getUrl());
        }
        StatAgent.onEventWithParams(event(action, "more"), params);
    }

    /** A delete was confirmed: what was deleted ("link" ...), whether from search results, and the scene. */
    public static void onDeleteConfirm(String type, boolean fromSearch, String scene) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("source", fromSearch ? "1" : "0");
        params.put("scene", scene);
        StatAgent.onEventWithParams(DELETE_CONFIRM, params);
    }

    /** The history sync status at a moment the event name tells (page start, page show ...). */
    public static void statSyncStatus(String eventName) {
        StatAgent.onEvent(event(eventName, "sync_status"));
    }

    public static void statPageShow() {
        StatAgent.onExposure(PAGE_SHOW);
    }

    /** The deepest history item seen on the page; nothing when none was seen. */
    public static void statMaxIndex() {
        int maxIndex = HistorySyncManager.getInstance().getMaxIndex();
        if (maxIndex == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("max_index", String.valueOf(maxIndex));
        StatAgent.customWithArgs(19999, MAX_INDEX, params);
    }

    /** A history row came into view: its entry, whether found by search, url, row, AI type, sub tab. */
    public static void reportItemShow(String entry, boolean fromSearch, String url, int index, String aiType, String subTab) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("is_search", fromSearch ? "1" : "0");
        params.put("url", url);
        params.put("host", URLUtil.getHost(url));
        params.put("index", String.valueOf(index));
        params.put("ai_type", aiType);
        params.put("sub_tab", subTab);
        StatAgent.onExposure(ITEM_SHOW, params);
    }
}
