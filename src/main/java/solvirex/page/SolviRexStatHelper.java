package solvirex.page;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Stat params of the video flow page: the flow's extra info (what the page was opened with, e.g.
 * hid and from) as a flat string map.
 */
final class SolviRexStatHelper {

    private SolviRexStatHelper() {
    }

    /** Every key of the extra info with its value as text; empty without extra info. */
    static HashMap<String, String> buildParams(JSONObject extraInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (extraInfo == null) {
            return params;
        }
        Iterator<String> keys = extraInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, extraInfo.optString(key, ""));
        }
        return params;
    }
}
