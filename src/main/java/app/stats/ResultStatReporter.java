package app.stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The result-edit stats of one page, by page id: each step added to the page (a clockwise turn)
 * or taken back from it (a turn the other way) is counted, and reported with the page's running
 * count.
 */
public final class ResultStatReporter {
    private static final Map<String, ResultStatReporter> REPORTERS = new HashMap<>();

    private final String pageId;
    private int count;

    private ResultStatReporter(String pageId) {
        this.pageId = pageId;
    }

    /** The reporter of the page with this id, made on first use. */
    public static synchronized ResultStatReporter forPage(String pageId) {
        ResultStatReporter reporter = REPORTERS.get(pageId);
        if (reporter == null) {
            reporter = new ResultStatReporter(pageId);
            REPORTERS.put(pageId, reporter);
        }
        return reporter;
    }

    public synchronized void onAdd() {
        count++;
        report("add");
    }

    public synchronized void onRemove() {
        count--;
        report("remove");
    }

    private void report(String action) {
        HashMap<String, String> args = new HashMap<>();
        args.put("page_id", pageId);
        args.put("action", action);
        args.put("count", String.valueOf(count));
        args.put("ev_ct", "visual");
        StatAgent.onCustomEvent(null, 19999, "paper_result_page_edit", "", null, null, args);
    }
}
