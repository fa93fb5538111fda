package paramshandler;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import util.StringUtils2;

/**
 * Reports the data a chat page hands to the host (HostBridge.reportEvent) as a stat event, in the
 * form the page's UT stat calls use: "funcId" (event id, 19999 when absent), "logkey", "url", and
 * every other non-empty value as an event argument. Data without a logkey is dropped.
 */
public class ParamsHandler {

    private static final ParamsHandler sInstance = new ParamsHandler();

    public static ParamsHandler getInstance() {
        return sInstance;
    }

    public void handle(JSONObject params) {
        if (params == null) {
            return;
        }
        String logkey = params.optString("logkey");
        if (StringUtils2.isEmpty(logkey)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = params.optString(key);
            if (!StringUtils2.isEmpty(value)) {
                args.put(key, value);
            }
        }
        int funcId;
        try {
            funcId = Integer.parseInt(params.optString("funcId", "19999"));
        } catch (NumberFormatException e) {
            funcId = 19999;
        }
        StatAgent.customEvent(params.optString("url"), funcId, logkey, "", "", "", args);
    }
}
