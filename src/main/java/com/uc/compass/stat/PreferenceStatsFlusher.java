/*
 * Walks every entry of a PreferencesGroup. Each String value is parsed as a JSON object, copied
 * into a HashMap and uploaded through StatsData under the given event name; then every entry key,
 * whatever its value, is passed to BaseBizStat.b. A null or empty group does nothing.
 */
package com.uc.compass.stat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.preferences.PreferencesGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PreferenceStatsFlusher implements Runnable {
    public final PreferencesGroup group;
    public final String eventName;

    public PreferenceStatsFlusher(PreferencesGroup preferencesGroup, String eventName) {
        this.group = preferencesGroup;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        String eventName = this.eventName;
        PreferencesGroup preferencesGroup = this.group;
        Map all = preferencesGroup.getAll();
        if (all != null && !all.isEmpty()) {
            Iterator it = all.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Object value = entry.getValue();
                if (value != null && (value instanceof String)) {
                    try {
                        // Any parse or copy failure is swallowed, so one bad entry does not stop
                        // the loop; that entry is simply not uploaded.
                        JSONObject parseObject = JSON.parseObject((String) value);
                        HashMap hashMap = new HashMap();
                        hashMap.putAll(parseObject);
                        StatsData.upload(eventName, hashMap);
                    } catch (Exception e) {
                    }
                }
                // This sits outside the try block, so it also runs for non-String values and for
                // entries whose parse failed.
                BaseBizStat.b(preferencesGroup, (String) entry.getKey());
            }
        }
    }
}
