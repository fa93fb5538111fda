/*
 * Turns the typed config provider into a nested, read-only map for the Flutter side. The map holds
 * a version number, then one sub-map per area (home, camera, import, asset, export, membership,
 * personalFolder), each filled from the matching provider getter. LinkedHashMap keeps keys in
 * insertion order. Every level is wrapped unmodifiable, so callers can read the result but not
 * change it.
 */
package com.bririlin.scank.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** 将配置 provider 转换为 flutter 侧使用的配置 Map。 */
public final class BannerChangeListener {

    /** 将类型化 provider 序列化为 flutter 配置键值 Map。 */
    public static Map<String, Object> toConfigMap(skconfig.SKConfigProvider src) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("version", 1);

        // The source must be a DefaultSKConfigProvider; any other SKConfigProvider makes this cast
        // throw ClassCastException.
        DefaultSKConfigProvider provider = (DefaultSKConfigProvider) src;

        SKHomeContentConfig home = provider.getHomeContentConfig();
        Map<String, Object> homeMap = new LinkedHashMap<>();
        homeMap.put("showAddNavigation", home.isContentEnabled(SKHomeContentConfig.Content.ADD_NAVIGATION));
        // Only NAVIGATE_BACK maps to "navigateBack"; every other behavior value is sent as
        // "closeScanning".
        homeMap.put("toolPageExitBehavior", home.getToolPageExitBehavior()
                == SKHomeContentConfig.ToolPageExitBehavior.NAVIGATE_BACK
                ? "navigateBack" : "closeScanning");
        root.put("home", Collections.unmodifiableMap(homeMap));

        SKCameraEntryConfig camera = provider.getCameraEntryConfig();
        Map<String, Object> cameraMap = new LinkedHashMap<>();
        cameraMap.put("allowCertificatePhoto",
                camera.isEntryEnabled(SKCameraEntryConfig.Entry.CERTIFICATE_PHOTO));
        root.put("camera", Collections.unmodifiableMap(cameraMap));

        SKImportConfig imp = provider.getImportConfig();
        Map<String, Object> importMap = new LinkedHashMap<>();
        // The four import-scene flags sit one level deeper, so the reader finds them as
        // import.allowWechat.home, import.allowWechat.documentPicker and so on.
        Map<String, Object> importInner = new LinkedHashMap<>();
        importInner.put("home", imp.isSceneEnabled(SKImportConfig.Scene.HOME));
        importInner.put("documentPicker", imp.isSceneEnabled(SKImportConfig.Scene.DOCUMENT_PICKER));
        importInner.put("imagePicker", imp.isSceneEnabled(SKImportConfig.Scene.IMAGE_PICKER));
        importInner.put("formatConversion", imp.isSceneEnabled(SKImportConfig.Scene.FORMAT_CONVERSION));
        importMap.put("allowWechat", Collections.unmodifiableMap(importInner));
        root.put("import", Collections.unmodifiableMap(importMap));

        SKAssetActionConfig asset = provider.getAssetActionConfig();
        Map<String, Object> assetMap = new LinkedHashMap<>();
        assetMap.put("allowMove", asset.isActionEnabled(SKAssetActionConfig.Action.MOVE));
        assetMap.put("allowCopy", asset.isActionEnabled(SKAssetActionConfig.Action.COPY));
        assetMap.put("allowTag", asset.isActionEnabled(SKAssetActionConfig.Action.TAG));
        assetMap.put("allowSaveToCloudDrive", asset.isActionEnabled(SKAssetActionConfig.Action.SAVE_TO_CLOUD_DRIVE));
        assetMap.put("allowSendToPc", asset.isActionEnabled(SKAssetActionConfig.Action.SEND_TO_PC));
        // A fixed limit, not read from the asset config.
        assetMap.put("renameMaxLength", 30);
        root.put("asset", Collections.unmodifiableMap(assetMap));

        // Every export flag is asked through canShare with the FLUTTER_EXPORT scene, and
        // WECHAT_SHARE gets no key in this section.
        ISKExportPolicy exp = provider.getExportPolicy();
        Map<String, Object> exportMap = new LinkedHashMap<>();
        exportMap.put("allowThirdPartyShare", exp.canShare(ISKExportPolicy.Scene.FLUTTER_EXPORT, ISKExportPolicy.Action.THIRD_PARTY_SHARE));
        exportMap.put("allowLinkShare", exp.canShare(ISKExportPolicy.Scene.FLUTTER_EXPORT, ISKExportPolicy.Action.LINK_SHARE));
        exportMap.put("allowSendToPc", exp.canShare(ISKExportPolicy.Scene.FLUTTER_EXPORT, ISKExportPolicy.Action.SEND_TO_PC));
        exportMap.put("allowPrint", exp.canShare(ISKExportPolicy.Scene.FLUTTER_EXPORT, ISKExportPolicy.Action.PRINT));
        root.put("export", Collections.unmodifiableMap(exportMap));

        SKMemberConfig member = provider.getMemberConfig();
        Map<String, Object> memberMap = new LinkedHashMap<>();
        // The flag is inverted: routeByHost is true when the MELTABEX_MEMBER_CENTER content is
        // disabled.
        memberMap.put("routeByHost",
                !member.isContentEnabled(SKMemberConfig.Content.MELTABEX_MEMBER_CENTER));
        root.put("membership", Collections.unmodifiableMap(memberMap));

        Map<String, Object> personalFolderMap = new LinkedHashMap<>();
        // Always true, whatever the provider holds.
        personalFolderMap.put("fixRepeatedPassword", Boolean.TRUE);
        root.put("personalFolder", Collections.unmodifiableMap(personalFolderMap));

        // Result shape, for example: {version=1, home={showAddNavigation=true,
        // toolPageExitBehavior=closeScanning}, camera={allowCertificatePhoto=...},
        // import={allowWechat={...}}, ...}, with sections in the order they were put.
        return Collections.unmodifiableMap(root);
    }
}
