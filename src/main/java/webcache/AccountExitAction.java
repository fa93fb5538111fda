/*
 * Turns the caller's alternating keys and values into a parameter map, adds the duration, and
 * sends the map through StatAgent as one important custom event with a fixed category and event
 * name.
 */
package webcache;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/**
 * 网页缓存请求耗时统计：耗时加上调用方给的键值对，作为一个自定义事件上报
 */
public final class AccountExitAction {
    private static final String CATEGORY = "web_cache";

    private AccountExitAction() {
    }

    /**
     * keyValues alternate key and value; the duration goes in under "cost".
     */
    public static void report(long duration, String... keyValues) {
        HashMap<String, String> args = StatAgent.createParams(keyValues);
        // Put after the caller's pairs are read, so a "cost" key among keyValues is replaced by
        // the duration.
        args.put("cost", String.valueOf(duration));
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, "cache_request", args);
    }
}
