package stat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alrivik.business.stat.StatAgent;

/**
 * Small stat helpers: a study window's two-part spm ("visual.edit") and its page extras, and
 * named custom events — built with parameters ({@link #create}) or posted with one value
 * ({@link #post}) — sent through StatAgent.
 */
public final class StatHelper {

    public static final StatHelper INSTANCE = new StatHelper();

    private StatHelper() {
    }

    /** The page spm of a study window, its spm-b and spm-c joined with a dot. */
    public static String buildSpm(String spmB, String spmC) {
        return spmB + "." + spmC;
    }

    /** The page extras: the window's stat parameters plus its entry and qc mode. */
    public static Map<String, String> buildExtras(Map<String, String> statParams, String entry, String qcMode) {
        HashMap<String, String> extras = statParams != null ? new HashMap<>(statParams) : new HashMap<>();
        extras.put("entry", entry);
        extras.put("qc_mode", qcMode);
        return extras;
    }

    /** A custom event named eventName; add its parameters, then send it. */
    public static Event create(String eventName) {
        return new Event(eventName);
    }

    /** Sends the custom event eventName with its one value (as "value"). */
    public void post(String eventName, Object value) {
        create(eventName).add("value", value).send();
    }

    /** A custom event being built. */
    public static final class Event {
        private final String name;
        private final Map<String, String> params = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event add(String key, Object value) {
            params.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        public void send() {
            StatAgent.customStat(null, StatAgent.EVENT_CUSTOM, name, null, null, null, new HashMap<>(params));
        }
    }
}
