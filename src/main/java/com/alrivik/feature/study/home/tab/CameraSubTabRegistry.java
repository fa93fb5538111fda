/*
 * Keeps a static map from string keys to CameraSubTabID values, filled by register and emptied by
 * clear. Each method first offers the call to the $surgeonFlag hook and runs its own body only
 * when InstrumentAPI.support reports that the hook does not handle that method's id.
 */
package com.alrivik.feature.study.home.tab;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

public class CameraSubTabRegistry {
    private static transient ISurgeon $surgeonFlag;
    private static final Map<String, CameraSubTabID> tabs = new HashMap<>();

    public static void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
        } else {
            tabs.clear();
        }
    }

    public static void register(String str, CameraSubTabID tab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{str, tab});
        } else {
            // HashMap.put replaces any tab already stored under the same key, so the last
            // registration wins.
            tabs.put(str, tab);
        }
    }
}
