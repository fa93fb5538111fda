/*
 * Turns a delivered RecoveryInfo into opening the web page bridge's edit window for the camera
 * record given at construction; the received value is only checked against null and otherwise not
 * read.
 */
package com.meltabex.homepage.view.main.asset;

import com.bririlin.kmp.base.utils.ValueCallback2;

import bridge.BridgeRegistry;
import camerarecord.CameraRecord;
import recovery.RecoveryInfo;

public final class AssetCallbackReceiver implements ValueCallback2 {
    public final CameraRecord.CameraRecordInfo callback;

    public AssetCallbackReceiver(CameraRecord.CameraRecordInfo cameraRecordInfo) {
        this.callback = cameraRecordInfo;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast throws ClassCastException for a value of another type, while a null value
        // simply skips opening the window.
        if (((RecoveryInfo) obj) != null) {
            BridgeRegistry.getWebPageBridge().openEditWindow(this.callback);
        }
    }
}
