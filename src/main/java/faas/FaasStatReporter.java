package faas;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONObject;

import java.util.HashMap;

import commonstat.CommonStatParams;

/**
 * Reports a stat event that a FaaS page hands to the "biz.faasStat" JS API. The event is read as
 * for "biz.commonStat" (see {@link CommonStatParams}); the page's url is added as "url".
 */
public final class FaasStatReporter {

    private FaasStatReporter() {
    }

    /**
     * @throws IllegalArgumentException when the event names no category or action
     */
    public static void report(JSONObject params, String url) {
        CommonStatParams event = new CommonStatParams(params);
        if (event.getCategory().isEmpty() || event.getAction().isEmpty()) {
            throw new IllegalArgumentException("faas stat without category or action");
        }
        HashMap<String, String> args = event.getParams();
        args.put("url", url == null ? "" : url);
        StatAgent.stat(event.getCategory(), event.getAction(), args);
    }
}
