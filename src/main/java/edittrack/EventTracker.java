package edittrack;

import java.util.HashMap;
import java.util.Map;

import com.alrivik.business.stat.StatAgent;

/**
 * The paper editor's per-page trace: each step of a page's processing (a request created, the
 * crop changed, ...) is sent as one custom event with the page id, the step and its values.
 */
public final class EventTracker {

    /** The custom event that carries a page's edit step. */
    static final String EVENT_EDIT_TRACE = "paper_edit_trace";

    public static final EventTracker instance = new EventTracker();

    private EventTracker() {
    }

    /**
     * Sends the step {@code action} of the page {@code pageId}: the page's own values
     * ({@code pageArgs}, may be null) and the step's values ({@code args}, may be null), the
     * step's values winning on a clash.
     */
    public void track(String pageId, String action, Map<String, String> pageArgs, Map<String, String> args) {
        HashMap<String, String> params = new HashMap<>();
        if (pageArgs != null) {
            params.putAll(pageArgs);
        }
        if (args != null) {
            params.putAll(args);
        }
        params.put("page_id", pageId == null ? "" : pageId);
        params.put("action", action == null ? "" : action);
        StatAgent.onCustomEvent(EVENT_EDIT_TRACE, params);
    }
}
