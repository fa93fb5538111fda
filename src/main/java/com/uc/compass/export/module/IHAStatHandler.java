package com.uc.compass.export.module;

import java.util.Map;

/** Sends the container's performance stats to the high-availability monitor. */
public interface IHAStatHandler {
    /** Whether this event of the category is sampled at the given percent. */
    boolean shouldSample(String category, String event, double percent);

    void logJson(String category, Map<String, String> data, String module, String event);
}
