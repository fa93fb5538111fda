/*
 * Callback given to the OCR client's prepare request; nulling readyListener on either outcome lets
 * the next initializeRequest issue a fresh prepare.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

/** 准备请求结束后清空引用，不关闭共享客户端订阅。 */
class ReadyCallbackReset implements ModelDownloadManager.ModelCallback{
    final OnDeviceModelManager owner;

    ReadyCallbackReset(OnDeviceModelManager owner) {
        this.owner=owner;
    }

    @Override
    public void onSuccess(ModelResult result) {
        OnDeviceModelManager.setReadyListener(owner, null);
    }

    @Override
    public void onFailure(String reason) {
        OnDeviceModelManager.setReadyListener(owner, null);
    }
}
