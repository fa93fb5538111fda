package com.alrivik.feature.study.edit.resolution.biz;

import com.alrivik.model.SettingFlags;

/**
 * Whether the clarity enhancement of the paper result pages is offered. The tree names no remote
 * key for it, so it stays off until its local setting is turned on.
 */
public final class ClarityEnhanceConfig {

    private static final ClarityEnhanceConfig INSTANCE = new ClarityEnhanceConfig();
    private static final String KEY_ENABLED = "paper_clarity_enhance_enabled";

    private ClarityEnhanceConfig() {
    }

    public static ClarityEnhanceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SettingFlags.getBoolean(KEY_ENABLED, false);
    }
}
