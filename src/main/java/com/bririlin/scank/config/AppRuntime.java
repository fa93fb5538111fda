/*
 * Decides whether an export or share action is allowed by looking up one of five switchable
 * actions in the SKExportConfig given to create. canExport and canShare both ignore the scene, so
 * they give the same answer for the same action.
 */
package com.bririlin.scank.config;

/** 扫描王导出策略运行时实例，根据 {@link SKExportConfig} 决策导出/分享。 */
public final class AppRuntime implements ISKExportPolicy {
    private final SKExportConfig config;

    // 类加载时一并初始化默认导出开关。
    static {
        SKExportConfig.getDefault();
    }

    private AppRuntime(SKExportConfig config) {
        this.config = config;
    }

    /** 基于指定导出开关创建导出策略。 */
    public static ISKExportPolicy create(SKExportConfig config) {
        return new AppRuntime(config);
    }

    /**
     * Null yields false. WECHAT_SHARE, THIRD_PARTY_SHARE, LINK_SHARE, SEND_TO_PC and PRINT each
     * read the switch of the same name in config. Any other action falls to default and is
     * allowed.
     */
    private boolean isActionAllowed(Action action) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case WECHAT_SHARE:
                return config.isActionEnabled(SKExportConfig.Action.WECHAT_SHARE);
            case THIRD_PARTY_SHARE:
                return config.isActionEnabled(SKExportConfig.Action.THIRD_PARTY_SHARE);
            case LINK_SHARE:
                return config.isActionEnabled(SKExportConfig.Action.LINK_SHARE);
            case SEND_TO_PC:
                return config.isActionEnabled(SKExportConfig.Action.SEND_TO_PC);
            case PRINT:
                return config.isActionEnabled(SKExportConfig.Action.PRINT);
            default:
                return true;
        }
    }

    @Override
    public boolean canExport(Scene scene, Action action) {
        return isActionAllowed(action);
    }

    @Override
    public boolean canShare(Scene scene, Action action) {
        return isActionAllowed(action);
    }
}
