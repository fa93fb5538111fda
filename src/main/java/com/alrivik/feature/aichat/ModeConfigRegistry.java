/*
 * Builds a map from the primary and secondary BizType to a ChatWindowConfig once, when the class
 * loads, and exposes it through getModeConfigs. The primary entry gets both boolean flags true and
 * the secondary both false. LinkedHashMap keeps insertion order, so iteration yields primary
 * before secondary.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.config.BizType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ModeConfigRegistry {
    @NotNull
    private static final Map<BizType, ChatWindowConfig> modeConfigs;
    private static transient ISurgeon $surgeonFlag;

    static {
        Map<BizType, ChatWindowConfig> map = new LinkedHashMap<>();
        BizType.BizTypeSet bizTypeSet = BizType.bizTypeSet;
        map.put(bizTypeSet.getPrimary(), new ChatWindowConfig(bizTypeSet.getPrimary(), true, true));
        map.put(bizTypeSet.getSecondary(), new ChatWindowConfig(bizTypeSet.getSecondary(), false, false));
        modeConfigs = map;
    }

    @NotNull
    public static final Map<BizType, ChatWindowConfig> getModeConfigs() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (Map) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Returns the shared map itself, so any change one caller makes is seen by every later
        // caller.
        return modeConfigs;
    }
}
