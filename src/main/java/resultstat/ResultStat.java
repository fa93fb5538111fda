package resultstat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;

import java.util.HashMap;

/** The stat of a finished save of the edit page's results: how long it took and how it went. */
public final class ResultStat {

    private static final String EVENT_SAVE_RESULT = "camera_result_save";

    private ResultStat() {
    }

    /** Sends one custom event with the cost (ms), the page counts and the failure message, if any. */
    public static void report(long costMillis, CyleRioContext context, PageDataStore pageData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(costMillis));
        if (context != null) {
            params.put("biz_id", context.getBizId());
            params.put("session_id", context.getSessionId());
        }
        if (pageData != null) {
            params.put("total", String.valueOf(pageData.getTotalCount()));
            params.put("done", String.valueOf(pageData.getDoneCount()));
            params.put("success", String.valueOf(pageData.getSuccessCount()));
            String message = pageData.getStatusMessage();
            if (message != null) {
                params.put("status_msg", message);
            }
        }
        StatAgent.onCustomEvent(null, StatAgent.EVENT_CUSTOM, EVENT_SAVE_RESULT, null, null, null, params);
    }
}
