/*
 * Stand-in for the analytics SDK's UTPlugin (com.ut.mini.module.plugin), which no public registry
 * serves: a plugin that sees the analytics events it asks for and may add parameters to them
 * (the map returned; null adds nothing).
 */
package com.ut.mini.module.plugin;

import java.util.Map;

public abstract class UTPlugin {
    /** The event ids the plugin wants to see; null for none. */
    public int[] getAttentionEventIds() {
        return null;
    }

    public String getPluginName() {
        return getClass().getSimpleName();
    }

    public Map<String, String> onEventDispatch(String eventName, int eventId, String pageName, String arg1, String arg2) {
        return null;
    }

    public Map<String, String> onEventDispatch(String eventName, int eventId, String pageName, String arg1, String arg2,
                                               Map<String, String> args) {
        return onEventDispatch(eventName, eventId, pageName, arg1, arg2);
    }
}
