package statistics;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Timed request stats of the photo search: the event, how long it took, its params and results. */
public final class StatReporter {

    private StatReporter() {
    }

    /**
     * Sends the event with the caller's params, the elapsed time under "cost" and the given
     * key/value pairs (key, value, key, value ...; a trailing key without value is dropped).
     */
    public static void report(String eventName, long costMillis, Map<?, ?> statParams, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        if (statParams != null) {
            for (Map.Entry<?, ?> entry : statParams.entrySet()) {
                if (entry.getKey() != null) {
                    params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
            }
        }
        params.put("cost", String.valueOf(costMillis));
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null) {
                    params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
                }
            }
        }
        StatAgent.onEvent(eventName, params);
    }
}
