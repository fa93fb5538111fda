package adtracking;

import java.util.HashMap;

import com.alrivik.business.stat.StatAgent;

/**
 * Stats of the third-party monitored home doodle (miaozhen, dongfeng): its exposure and its click,
 * with the monitor vendor, whether the monitor request is sent ("1") or skipped ("0"), and the
 * monitor url.
 */
public final class StatLogger {

    static final String EVENT_EXPOSE = "doodle_monitor_expose";
    static final String EVENT_CLICK = "doodle_monitor_click";

    private StatLogger() {
    }

    public static void statExpose(String vendor, String isSendRequest, String url) {
        send(EVENT_EXPOSE, vendor, isSendRequest, url);
    }

    public static void statClick(String vendor, String isSendRequest, String url) {
        send(EVENT_CLICK, vendor, isSendRequest, url);
    }

    private static void send(String event, String vendor, String isSendRequest, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vendor", vendor == null ? "" : vendor);
        params.put("is_send_request", isSendRequest == null ? "" : isSendRequest);
        params.put("url", url == null ? "" : url);
        StatAgent.onCustomEvent(event, params);
    }
}
