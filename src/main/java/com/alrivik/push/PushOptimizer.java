package com.alrivik.push;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import cmsconfig.CmsSwitch;

/**
 * The faster opening of a push message's page: while the CMS switch "cms_push_load_url_opt_enable"
 * is on (off by default), a page from a push waits only until the browser is ready instead of
 * being posted at once. Each step of that path is counted as a "push"/"load_url_opt" event.
 */
public final class PushOptimizer {

    private static final String SWITCH_KEY = "cms_push_load_url_opt_enable";

    private PushOptimizer() {
    }

    public static boolean isEnabled() {
        return CmsSwitch.isEnabled(SWITCH_KEY, false);
    }

    /** Counts one step of the optimised path (for example "ec_opt1"). */
    public static void recordEvent(String step) {
        HashMap<String, String> params = StatAgent.buildParams("step", step == null ? "" : step);
        StatAgent.onEvent("push", "load_url_opt", params);
    }
}
