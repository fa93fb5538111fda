/*
 * Logs an IPV6_INIT event only on the first call. The static reported flag is set before the event
 * is built, so every later call returns at once.
 */
package analytics.ipv6;

import com.alibaba.analytics.core.store.LogStoreMgr;

import java.util.HashMap;
import java.util.Map;

import logmodel.LogEvent;

class Ipv6InitReporter {
    private static boolean reported = false;
    public static void reportInit(boolean success, int errorCode, long initTime) {
        if (reported) return;
        reported = true;
        Map<String, String> map = new HashMap<>();
        // success is sent as "1" or "0", errorCode is added only on failure, and time and type "0"
        // are sent in both cases.
        if (success) {
            map.put("success", "1");
        } else {
            map.put("success", "0");
            map.put("errorCode", (errorCode + ""));
        }
        map.put("time", (initTime + ""));
        map.put("type", "0");
        LogEvent event = new LogEvent(
                "UT_ANALYTICS",
                "19999",
                "IPV6_INIT",
                "",
                "",
                map);
        LogStoreMgr.g().d(event);
    }
}
