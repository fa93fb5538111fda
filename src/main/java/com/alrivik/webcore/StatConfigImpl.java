package com.alrivik.webcore;

import com.alrivik.business.stat.StatAgent;

import corestat.WebCoreStatConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the web core's stat events as custom stat events: the page code is the category and the
 * event name the action.
 */
public class StatConfigImpl implements WebCoreStatConfig {

    /** Sends a copy of params, so later changes to the map do not reach the event. */
    @Override
    public void commit(String pageCode, String event, Map<String, String> params) {
        if (params == null) {
            return;
        }
        StatAgent.customEvent(null, pageCode, event, new HashMap<>(params));
    }
}
