package license;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the privacy agreement dialog: its showing, the agree and disagree clicks and the
 * clicks on the agreements it links to. The params the dialog was opened with go along.
 */
final class BookInfoTask {

    private static final String PAGE = "page_license";

    private BookInfoTask() {
    }

    static void statShow(Context context, Map<String, String> params) {
        statEvent(context, "2201", "privacy_show", System.currentTimeMillis(), params);
    }

    static void statAgree(Context context, Map<String, String> params) {
        statEvent(context, "2101", "privacy_agree", System.currentTimeMillis(), params);
    }

    static void statDisagree(Context context, Map<String, String> params) {
        statEvent(context, "2101", "privacy_disagree", System.currentTimeMillis(), params);
    }

    static void statEvent(Context context, String eventId, String action, long timeMillis,
            Map<String, String> params) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("time", String.valueOf(timeMillis));
        StatAgent.statEvent(PAGE, Integer.parseInt(eventId), action, null, null, null, args);
    }
}
