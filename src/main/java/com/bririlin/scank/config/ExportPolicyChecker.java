/*
 * Gives modules static export and share checks by taking the export policy from the global config
 * provider and calling it directly.
 */
package com.bririlin.scank.config;

import com.bririlin.scank.ScankHolder;

/** runtime 导出配置面向内部模块的访问点。 */
public final class ExportPolicyChecker {

    /** 判断导出动作是否允许。模块消费入口。 */
    public static boolean canExport(ISKExportPolicy.Scene scene, ISKExportPolicy.Action action) {
        // Both casts must hold: the provider must be a DefaultSKConfigProvider and its export
        // policy an AppRuntime, otherwise ClassCastException is thrown. AppRuntime then ignores
        // the scene argument.
        return ((AppRuntime)
                        ((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider())
                                .getExportPolicy())
                .canExport(scene, action);
    }

    /** 判断分享动作是否允许。模块消费入口。 */
    public static boolean canShare(ISKExportPolicy.Scene scene, ISKExportPolicy.Action action) {
        return ((AppRuntime)
                        ((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider())
                                .getExportPolicy())
                .canShare(scene, action);
    }
}
