/*
 * Callback given to the subject-life client's prepare request; on success or failure it nulls the
 * manager's updateListener, so a later initializeRequest can issue a fresh prepare.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

class FailureCallbackReset implements ModelDownloadManager.ModelCallback{
    final OnDeviceModelManager owner;

    FailureCallbackReset(OnDeviceModelManager owner) {
        this.owner=owner;
    }

    @Override
    public void onSuccess(ModelResult result) {
        OnDeviceModelManager.setUpdateListener(owner, null);
    }

    @Override
    public void onFailure(String reason) {
        OnDeviceModelManager.setUpdateListener(owner, null);
    }
}
