/*
 * Answers asset-action checks by reading the asset action config from the global config provider.
 * That provider must be a DefaultSKConfigProvider, or the cast throws ClassCastException.
 */
package com.bririlin.scank.config;

import com.bririlin.scank.ScankHolder;

/** 面向内部模块的资产操作 runtime 访问点。 */
public final class BackupDeviceStore {

    /** 判断资产操作是否允许。模块消费入口。 */
    public static boolean isAssetActionEnabled(SKAssetActionConfig.Action action) {
        return ((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider())
                .getAssetActionConfig().isActionEnabled(action);
    }
}
