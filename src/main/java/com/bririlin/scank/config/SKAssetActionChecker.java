package com.bririlin.scank.config;

import com.bririlin.scank.ScankHolder;

/** The module's access point to the host's asset action switches (SKAssetActionConfig). */
public final class SKAssetActionChecker {

    /** Whether the host enables this asset action. */
    public static boolean isActionEnabled(SKAssetActionConfig.Action action) {
        return ScankHolder.getInstance().getConfigProvider().getAssetActionConfig().isActionEnabled(action);
    }
}
