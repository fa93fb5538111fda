package com.alrivik.perception.base.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.perception.base.PerceptionIdentity;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the scene perception sees: an event id, the page it happened on and its details,
 * tagged with the perception id.
 */
public final class PerceptionStatAgent {

    private static final String CATEGORY = "scene_perception";
    private static final PerceptionStatAgent INSTANCE = new PerceptionStatAgent();

    private PerceptionStatAgent() {
    }

    public static PerceptionStatAgent getInstance() {
        return INSTANCE;
    }

    public void report(String eventId, String page, Map<String, String> args) {
        HashMap<String, String> params = new HashMap<>();
        if (args != null) {
            params.putAll(args);
        }
        params.put("page", page == null ? "" : page);
        params.put("perception_id", PerceptionIdentity.getPerceptionId());
        StatAgent.onCustomEvent(CATEGORY, eventId, params);
    }
}
