package com.alrivik.feature.clouddrive.dialog;

import com.alrivik.feature.clouddrive.member.MemberModel;

import cms.CmsConfig;

/**
 * The member header of the cloud save and sniffer dialogs: its tip (from CMS, with built-in
 * defaults), whether it offers to open a membership (not for SVIP users) and whether it wears the
 * SSVIP style.
 */
public final class CloudDriveDialogConfig {

    private CloudDriveDialogConfig() {
    }

    public static class Config {
        public String title;
        public boolean hasAction;
        public boolean isSsvip;
    }

    /** The header of the cloud save dialog. */
    public static final class HeaderConfig extends Config {
    }

    public static HeaderConfig getHeaderConfig() {
        HeaderConfig config = new HeaderConfig();
        fill(config, "cloud_save_dialog_header_tips", "开通SVIP，云收藏更快更稳定",
                "cloud_save_dialog_header_tips_svip", "正在尊享SVIP云收藏加速特权");
        return config;
    }

    /** The header of the sniffer dialog. */
    public static Config getVipHeaderConfig() {
        Config config = new Config();
        fill(config, "sniffer_dialog_header_tips", "开通SVIP，批量云收藏不限速",
                "sniffer_dialog_header_tips_svip", "正在尊享SVIP批量云收藏特权");
        return config;
    }

    private static void fill(Config config, String tipsKey, String tips, String svipTipsKey, String svipTips) {
        MemberModel member = MemberModel.getInstance();
        boolean svip = member.isSvip();
        config.title = svip ? CmsConfig.getValue(svipTipsKey, svipTips) : CmsConfig.getValue(tipsKey, tips);
        config.hasAction = !svip;
        config.isSsvip = member.isSsvip();
    }
}
