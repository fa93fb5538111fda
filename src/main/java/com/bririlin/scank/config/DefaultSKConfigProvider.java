/*
 * Supplies fixed feature configuration. Every config is built once in a static field when the
 * class loads, so all instances return the same objects. Each builder starts with every item
 * enabled, and the calls here switch specific items off or pick a non-default mode.
 */
package com.bririlin.scank.config;

import com.bririlin.browser.R;

import skconfig.FeatureConfig;
import skconfig.SKConfigProvider;

public class DefaultSKConfigProvider  implements SKConfigProvider {

    /**
     * Built from two drawable resource ids passed to FeatureConfig.of.
     */
    private static final FeatureConfig bottomButtonStyle = FeatureConfig.of(R.drawable.sk_home_page_bottom_take_photo_ai,R.drawable.sk_home_page_bottom_take_photo_ai_bg);


    public FeatureConfig getBottomButtonStyle() {
        return bottomButtonStyle;
    }

    /**
     * Only ADD_NAVIGATION is removed, so TOP_BANNER, OPERATION_MODULE and VQA_ENTRY stay enabled.
     * The exit behavior becomes NAVIGATE_BACK instead of the builder's CLOSE_SCANNING.
     */
    private static final SKHomeContentConfig homeContentConfig =
            new SKHomeContentConfig.Builder()
                    .setContentEnabled(SKHomeContentConfig.Content.ADD_NAVIGATION, false)
                    .setToolPageExitBehavior(SKHomeContentConfig.ToolPageExitBehavior.NAVIGATE_BACK)
                    .build();

    public SKHomeContentConfig getHomeContentConfig() {
        return homeContentConfig;
    }

    /**
     * Enabling CERTIFICATE_PHOTO changes nothing, since the builder already starts with all
     * entries. All three entries, VQA_TAB, ALL_TOOLS and CERTIFICATE_PHOTO, report enabled.
     */
    private static final SKCameraEntryConfig cameraEntryConfig =
            new SKCameraEntryConfig.Builder()
                    .setEntryEnabled(SKCameraEntryConfig.Entry.CERTIFICATE_PHOTO, true)
                    .build();

    public SKCameraEntryConfig getCameraEntryConfig() {
        return cameraEntryConfig;
    }

    /**
     * setAllScenes(false) clears the set, so isSceneEnabled returns false for all four scenes.
     */
    private static final SKImportConfig importConfig =
            new SKImportConfig.Builder()
                    .setAllScenes(false)
                    .build();

    public SKImportConfig getImportConfig() {
        return importConfig;
    }

    /**
     * These six calls cover all six asset actions, so isActionEnabled returns false for every one.
     */
    private static final SKAssetActionConfig assetActionConfig =
            new SKAssetActionConfig.Builder()
                    .setActionEnabled(SKAssetActionConfig.Action.TAG, false)
                    .setActionEnabled(SKAssetActionConfig.Action.MOVE, false)
                    .setActionEnabled(SKAssetActionConfig.Action.COPY, false)
                    .setActionEnabled(SKAssetActionConfig.Action.SAVE_TO_CLOUD_DRIVE, false)
                    .setActionEnabled(SKAssetActionConfig.Action.SEND_TO_PC, false)
                    .setActionEnabled(SKAssetActionConfig.Action.TOPIC_REGROUP, false)
                    .build();

    public SKAssetActionConfig getAssetActionConfig() {
        return assetActionConfig;
    }

    /**
     * All five export actions are disabled, and the share panel mode is MORE_ONLY instead of
     * DEFAULT.
     */
    private static final SKExportConfig exportConfig =
            new SKExportConfig.Builder()
                    .setActionEnabled(SKExportConfig.Action.WECHAT_SHARE, false)
                    .setActionEnabled(SKExportConfig.Action.THIRD_PARTY_SHARE, false)
                    .setActionEnabled(SKExportConfig.Action.LINK_SHARE, false)
                    .setActionEnabled(SKExportConfig.Action.SEND_TO_PC, false)
                    .setActionEnabled(SKExportConfig.Action.PRINT, false)
                    .setSharePanelUiMode(SKExportConfig.SharePanelUiMode.MORE_ONLY)
                    .build();

    /**
     * Static initializers run in textual order, so exportConfig is already built here. Moving this
     * line above exportConfig would pass null to AppRuntime.create.
     */
    private static final ISKExportPolicy exportPolicy = AppRuntime.create(exportConfig);

    public SKExportConfig getExportConfig() {
        return exportConfig;
    }

    public ISKExportPolicy getExportPolicy() {
        return exportPolicy;
    }

    /**
     * Only the member center is disabled; MELTABEX_BRAND and MELTABEX_PURCHASE remain enabled.
     */
    private static final SKMemberConfig memberConfig =
            new SKMemberConfig.Builder()
                    .setContentEnabled(SKMemberConfig.Content.MELTABEX_MEMBER_CENTER, false)
                    .build();

    public SKMemberConfig getMemberConfig() {
        return memberConfig;
    }
}
