package ou;

import com.meltabex.homepage.SKHomeWindowContext;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import lu.IAccountPresenter;
import page.PageItem;
import spm.ParamBuilder;
import stat.EventTracker;
import stat.StatEvent;

/**
 * The scan home window's stats: page shows and clicks, entry clicks, tip shows and city
 * selection. Every event carries the window context's params plus the login state of the account
 * presenter handed to init; events are sent off the main thread.
 */
public final class ClickThrottle {

    private static final String PAGE_NAME = "quark_scan_king";

    private static IAccountPresenter accountPresenter;

    private ClickThrottle() {
    }

    /** Keeps the home page's account presenter, whose login state every event carries. */
    public static void init(SKHomeWindowContext context, IAccountPresenter presenter) {
        accountPresenter = presenter;
    }

    public static void trackPageShow(SKHomeWindowContext context, PageItem page) {
        HashMap<String, String> params = buildParams(context);
        params.put("page_id", page != null ? page.getPageId() : null);
        post(false, "scan_king_page_show", "page", "show", params);
    }

    public static void trackPageClick(SKHomeWindowContext context, PageItem page) {
        HashMap<String, String> params = buildParams(context);
        params.put("page_id", page != null ? page.getPageId() : null);
        post(true, "scan_king_tab_click", "tab", "click", params);
    }

    /** A click on an entry of the home window (its name, e.g. "convention"). */
    public static void trackEntry(SKHomeWindowContext context, String entry) {
        HashMap<String, String> params = buildParams(context);
        params.put("entry_name", entry);
        post(true, "scan_king_entry_click", "entry", "click", params);
    }

    public static void trackTipShow(SKHomeWindowContext context) {
        post(false, "scan_king_tip_show", "tip", "show", buildParams(context));
    }

    public static void trackCitySelect(SKHomeWindowContext context) {
        post(true, "scan_king_city_select", "city", "select", buildParams(context));
    }

    private static HashMap<String, String> buildParams(SKHomeWindowContext context) {
        HashMap<String, String> params = context.getParams();
        if (accountPresenter != null && accountPresenter.getLoginState() != null) {
            params.put("login_state", accountPresenter.getLoginState().name());
        }
        return params;
    }

    private static void post(boolean click, String eventId, String block, String action, HashMap<String, String> params) {
        StatEvent event = StatEvent.of(PAGE_NAME, eventId, ParamBuilder.build("visual", "scan_king", block, action));
        ThreadManager.execute(() -> {
            if (click) {
                EventTracker.trackClick(event, params);
            } else {
                EventTracker.trackExposure(event, params);
            }
        });
    }
}
