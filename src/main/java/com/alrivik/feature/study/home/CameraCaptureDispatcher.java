/*
 * Handles the user picking a capture mode. It drops a missing or unselectable config, reports the
 * pick together with the current sub-tab, and then does one of two things. Either it hands the
 * mode straight to the caller's CaptureModeCallback, or it first runs a rights check whose
 * SvipCheckCallback later calls onModeSelected or onCancel.
 */
package com.alrivik.feature.study.home;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import stats.CameraStatsReporter;
import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

public class CameraCaptureDispatcher {
    private final CameraSVIPHelper svipHelper;
    private final ChatContext2 modelProvider;

    CameraCaptureDispatcher(ChatContext2 modelProvider) {
        this.modelProvider = modelProvider;
        // Built once per dispatcher and reused for every rights check it starts.
        svipHelper = new CameraSVIPHelper.Builder("camera_ultraclear").build();
    }

    public void dispatchCapture(CAPTURE_MODE mode, CaptureModeConfig info, @NonNull CaptureModeCallback callback) {
        // Returning here calls neither callback method, so the caller gets no cancel signal for a
        // null or unselectable config.
        if (info == null || !info.isSelectable()) {
            return;
        }
        BaseContext modelContext = modelProvider;
        CameraSubTabVModel tabVModel = modelContext.getViewModel(CameraSubTabVModel.class);
        CameraSubTabID tabID = tabVModel.getSubTabId().getValue();
        // The pick is counted before the charge decision, so a mode that then fails the rights
        // check is still reported.
        CameraStatsReporter.statModeSelect(mode, tabID, modelContext.getStatParams());
        // paid modes charged on selection need the SVIP rights check first
        if (info.needCharge() && !info.isUnlocked() && info.getChargesTiming() == CaptureModeConfig.ChargesTiming.SELECT) {
            SvipCheckCallback svipCallback = new SvipCheckCallback(callback, mode);
            svipHelper.checkRights("camera_ultraclear", "camera", svipCallback);
        } else {
            callback.onModeSelected(mode);
        }
    }
}
