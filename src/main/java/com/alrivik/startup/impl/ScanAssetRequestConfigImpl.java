/*
 * Supplies scan asset requests with a test-environment flag and a host. getHost returns a fixed
 * host when CameraDevSettings selects the pub environment, and otherwise the upload strategy's API
 * host; it does not consult useTestPubEnv.
 */
package com.alrivik.startup.impl;

import com.bririlin.scank.feature.asset.request.ScanAssetRequestConfig;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.alrivik.model.SettingFlags;

import org.jetbrains.annotations.NotNull;

public final class ScanAssetRequestConfigImpl implements ScanAssetRequestConfig {
    @Override
    public boolean useTestPubEnv() {
        return SettingFlags.getBoolean("camera_config_4_test_pub_env", false);
    }

    @Override
    @NotNull
    public String getHost() {
        if (CameraDevSettings.isPubEnv()) {
            return "https://pre-sm-study.example";
        }
        return AbsUploadStrategy.getApiUrlHost();
    }
}
