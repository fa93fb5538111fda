package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * The OCR edit stat of one page (see {@link StatBatch#forId}): its data (the page id and how often
 * the page was reported) and a per-page report of how the OCR edit ended.
 */
public final class StatRecord {
    private final String docId;
    private int reportCount;

    StatRecord(String docId) {
        this.docId = docId;
    }

    /** The page's values that go into the summary of all pages. */
    public synchronized HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("doc_id", docId);
        data.put("report_count", String.valueOf(reportCount));
        return data;
    }

    /** Reports how the page's OCR edit ended (state: "export", "word", ...) and whether it was edited. */
    public synchronized void report(String state, boolean edited) {
        reportCount++;
        HashMap<String, String> args = getData();
        args.put("state", state);
        args.put("edited", edited ? "1" : "0");
        args.put("ev_ct", "visual");
        StatAgent.onCustomEvent(null, 19999, "paper_ocr_edit_page_finish", "", null, null, args);
    }
}
