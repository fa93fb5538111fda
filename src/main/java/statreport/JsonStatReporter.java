package statreport;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONObject;

import jsonutil.StatParser;

/**
 * Reports a custom stat event whose parameters are given as a JSON object: each member becomes a
 * string parameter (JSON null as "").
 */
public final class JsonStatReporter {

    private JsonStatReporter() {
    }

    /** Commits the object's members under the given event name (null when the caller names none). */
    public static void report(JSONObject params, String eventName) {
        StatAgent.statCustomEvent(eventName, StatParser.toStringMap(params));
    }
}
