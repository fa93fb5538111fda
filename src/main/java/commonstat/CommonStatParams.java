package commonstat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A stat event as a page hands it to the "biz.commonStat" JS API: the members "eventId",
 * "category" and "action", and the event's parameters as the object "params" (each member a
 * string; JSON null as ""). Missing members read as "" and an absent "params" as an empty map.
 */
public class CommonStatParams {

    private final String eventId;
    private final String category;
    private final String action;
    private final HashMap<String, String> params = new HashMap<>();

    public CommonStatParams(JSONObject json) {
        if (json == null) {
            eventId = "";
            category = "";
            action = "";
            return;
        }
        eventId = json.optString("eventId", "");
        category = json.optString("category", "");
        action = json.optString("action", "");
        JSONObject paramsJson = json.optJSONObject("params");
        if (paramsJson != null) {
            Iterator<String> keys = paramsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = paramsJson.opt(key);
                params.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
            }
        }
    }

    public String getEventId() {
        return eventId;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    /** The event's parameters; the caller may add to this map. */
    public HashMap<String, String> getParams() {
        return params;
    }
}
