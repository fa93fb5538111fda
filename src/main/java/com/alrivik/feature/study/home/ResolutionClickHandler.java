/*
 * Handles a tap on a resolution item. Null and unavailable configs are ignored, a stat is logged,
 * and paid modes charged on selection go through an SVIP rights request before any callback.
 */
package com.alrivik.feature.study.home;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraSubTabVModel;

import studystat.AccountLoadCallback;

public class ResolutionClickHandler {

    private final ChatContext2 viewModel;
    private final CameraSVIPHelper svipHelper;

    ResolutionClickHandler(ChatContext2 viewModel) {
        this.viewModel = viewModel;
        svipHelper = new CameraSVIPHelper.Builder("camera_ultraclear").build();
    }

    public void onModeSelected(final CAPTURE_MODE mode, CaptureModeConfig config, @NonNull final CaptureModeCallback listener) {
        if (config == null) {
            // Null or unavailable configs return without calling the listener, so neither a
            // selection nor a cancel is reported.
            return;
        }
        if (config.isAvailable()) {
            AccountLoadCallback.onResolutionClick(mode, viewModel.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue(), viewModel.getStatParams());
            // 需付费且未购买、选择时收费的清晰度，先走权益校验
            if (config.isVip() && !config.isPurchased() && config.getChargesTiming() == CaptureModeConfig.ChargesTiming.SELECT) {
                // The listener and mode are wrapped and handed to the rights request instead of
                // being called directly here.
                PlayerSettings mCameraViewModel = new PlayerSettings(listener, mode);
                svipHelper.requestRights("camera_ultraclear", "camera", mCameraViewModel);
            } else {
                listener.onModeSelected(mode);
            }
        }
    }
}
