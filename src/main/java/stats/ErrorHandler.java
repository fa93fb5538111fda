package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** The bookmark stats: an event name with its string values (counts, sizes). */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    /** Sends the event, e.g. "bookmark_show", with the given values; null values are sent as "". */
    public static void report(String event, Map<?, ?> values) {
        HashMap<String, String> args = new HashMap<>();
        if (values != null) {
            for (Map.Entry<?, ?> e : values.entrySet()) {
                if (e.getKey() != null) {
                    args.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        StatAgent.onEvent(event, args);
    }
}
