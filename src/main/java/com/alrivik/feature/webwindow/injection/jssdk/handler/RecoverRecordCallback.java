/*
 * Receives a camera record through a ValueCallback. If the record is usable, it opens the recovery
 * edit window and replies OK with empty data; otherwise it replies UNKNOWN_ERROR "invalid_record".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.recover.CameraRecoverController;

import camerarecord.CameraRecordStore;
import jsapi.JsApiCallback;

public final class RecoverRecordCallback implements ValueCallback {
    public final JsApiCallback callback;

    public RecoverRecordCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        CameraRecordStore.CameraRecordInfo cameraRecordInfo = (CameraRecordStore.CameraRecordInfo) obj;
        JsApiCallback jsApiCallback = this.callback;
        // A record is usable only if it is non-null, has record data and has a non-empty image
        // list; for example, a record with data but zero images is rejected. The window is opened
        // before the reply is sent.
        if (cameraRecordInfo != null && cameraRecordInfo.getRecordData() != null && cameraRecordInfo.getImageList() != null && !cameraRecordInfo.getImageList().isEmpty()) {
            CameraRecoverController.openEditWindow(cameraRecordInfo);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else {
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "invalid_record"));
        }
    }
}
