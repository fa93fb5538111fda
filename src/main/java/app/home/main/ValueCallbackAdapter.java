/*
 * Adapts a value callback so that receiving a recovery info opens the edit window for the stored
 * camera record.
 */
package app.home.main;

import com.bririlin.kmp.base.utils.ValueCallback2;

import bridge.BridgeRegistry;
import camerarecord.CameraRecord.CameraRecordInfo;
import recovery.RecoveryInfo;

/**
 * @description: 值回调适配器
 */
public final class ValueCallbackAdapter implements ValueCallback2 {
    public final CameraRecordInfo callback;

    public ValueCallbackAdapter(CameraRecordInfo callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A null value does nothing. A non-null value that is not a RecoveryInfo throws
        // ClassCastException at this cast.
        if ((RecoveryInfo) value != null) {
            BridgeRegistry.getWebPageBridge().openEditWindow(callback);
        }
    }
}
