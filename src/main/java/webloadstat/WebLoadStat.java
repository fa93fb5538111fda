package webloadstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The load result of the camera result web page: "1" when it became ready, "0" when it failed,
 * with the failure's code, description and url when there are any.
 */
public final class WebLoadStat {

    private WebLoadStat() {
    }

    public static void onLoadResult(boolean success, Map<String, String> error) {
        HashMap<String, String> params = new HashMap<>();
        if (error != null) {
            params.putAll(error);
        }
        params.put("result", success ? "1" : "0");
        StatAgent.onEvent("camera_web_load_result", params);
    }
}
