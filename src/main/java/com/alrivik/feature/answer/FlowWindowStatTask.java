/*
 * Copies flow window stats from AnswerCache into SettingFlags: the open duration, computed as the
 * current time minus open_timestamp in milliseconds, and the use count. Nothing is written unless
 * both values are present.
 */
package com.alrivik.feature.answer;

import com.alrivik.model.SettingFlags;

import java.util.Map;

public final class FlowWindowStatTask implements Runnable {
    @Override
    public final void run() {
        Map<String, Object> stats = AnswerCache.getStatData();
        Long openTimestamp = (Long) stats.get("open_timestamp");
        Integer useCount = (Integer) stats.get("use_count");
        if (!(openTimestamp == null || useCount == null)) {
            SettingFlags.setLongValue("flow_window_open_during", System.currentTimeMillis() - openTimestamp);
            SettingFlags.setIntValue("flow_window_cap_count", useCount);
        }
    }
}
