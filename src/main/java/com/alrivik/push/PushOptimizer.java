package com.alrivik.push;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * The faster opening of a push message's page: while its switch is on, a page from a push waits
 * only until the browser is ready instead of being posted at once. Each step of that path is
 * counted as a "push"/"load_url_opt" event. The tree names no remote key for the switch, so it
 * stays at its default (off).
 */
public final class PushOptimizer {

    private PushOptimizer() {
    }

    public static boolean isEnabled() {
        return false;
    }

    /** Counts one step of the optimised path (for example "ec_opt1"). */
    public static void recordEvent(String step) {
        HashMap<String, String> params = StatAgent.buildParams("step", step == null ? "" : step);
        StatAgent.onEvent("push", "load_url_opt", params);
    }
}
